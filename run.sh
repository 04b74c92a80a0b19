#!/bin/bash
# Starts the program: the server stand-in (stubs/, http://127.0.0.1:8765/fastlane/) and the client, under Xvfb when
# there is no display. Builds first (mvn -B install -DskipTests) when the runtime is not assembled yet.
# Arguments are passed to the client's launcher. The client's own output goes to the console; the stand-in's to
# stubs/target/server.log.
cd "$(dirname "$0")"
RCP=rcp/product/target/rcp
if [ ! -d $RCP/plugins ] || [ ! -f stubs/target/fastlane-server-1.0.0.jar ]; then
  mvn -B install -DskipTests || exit 1
fi

cleanup() {
  [ -n "$SPID" ] && kill $SPID 2>/dev/null
  [ -n "$XPID" ] && kill $XPID 2>/dev/null
}
trap cleanup EXIT

java -Dfastlane.templates=rcp/bundles -cp "stubs/target/fastlane-server-1.0.0.jar:stubs/target/lib/*" za.co.sybenix.stub.fastlane.Main \
  > stubs/target/server.log 2>&1 &
SPID=$!
for i in $(seq 1 60); do
  (echo > /dev/tcp/127.0.0.1/8765) 2>/dev/null && break
  kill -0 $SPID 2>/dev/null || { echo "server stand-in did not start, see stubs/target/server.log"; exit 1; }
  sleep 0.5
done

if [ -z "$DISPLAY" ]; then
  N=90; while [ -e /tmp/.X11-unix/X$N ]; do N=$((N+1)); done
  Xvfb :$N -screen 0 1280x800x24 -nolisten tcp >/dev/null 2>&1 &
  XPID=$!
  export DISPLAY=:$N
  echo "no display: running under Xvfb on $DISPLAY (screenshot: DISPLAY=$DISPLAY import -window root shot.png)"
  sleep 1
fi
export NO_AT_BRIDGE=1

cd $RCP && java -jar plugins/org.eclipse.equinox.launcher-*.jar -data workspace -consoleLog -clean -clearPersistedState "$@"
