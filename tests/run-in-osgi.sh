#!/bin/bash
# Runs the tests named *InOsgiTest (tests/src/test/java) inside the assembled program, with the product active:
# a copy of rcp/product/target/rcp gets the fragment TNPlugin.tests (the compiled test classes, the runner
# OsgiTestRunner, JUnit), the server stand-in is started on 127.0.0.1:8765 (the port TNPlugin/client.properties
# names) and the launcher starts the application TNPlugin.testrunner. Fails when a test fails.
# Called by Maven in integration-test (tests/pom.xml) after the test classes are compiled; also runs by hand:
#   tests/run-in-osgi.sh [REGEX of test class simple names]     (needs a display: xvfb-run -a when there is none)
cd "$(dirname "$0")" || exit 1
T=$PWD/target
[ -d $T/test-classes ] || { echo "no test classes (-Dmaven.test.skip): OSGi tests skipped"; exit 0; }
[ -d ../rcp/product/target/rcp ] || { echo "the program is not assembled: mvn -B install -DskipTests"; exit 1; }

# one run at a time on this machine: the stand-in's port 8765 and the local database's 9001 are fixed
exec 9>/tmp/fastlane-osgi-tests.lock
flock 9
for i in $(seq 1 600); do
  (echo > /dev/tcp/127.0.0.1/8765) 2>/dev/null || (echo > /dev/tcp/127.0.0.1/9001) 2>/dev/null || break
  [ $i = 1 ] && echo "waiting for ports 8765 and 9001 to be free (is the program running?)"
  sleep 1
done

rm -rf $T/rcp $T/osgi-home $T/osgi-workspace $T/osgi-fragment
cp -r ../rcp/product/target/rcp $T/rcp
rm -rf $T/rcp/configuration/org.eclipse.*  # the state a run of the program left (bundles, registry, update sites)
mkdir -p $T/osgi-fragment/lib $T/osgi-home
cp $T/osgi-lib/junit-*.jar $T/osgi-fragment/lib/junit.jar
cp $T/osgi-lib/hamcrest-core-*.jar $T/osgi-fragment/lib/hamcrest-core.jar
cp src/osgi/fragment.xml $T/osgi-fragment/
jar --create --file $T/rcp/plugins/TNPlugin.tests.jar --manifest src/osgi/MANIFEST.MF \
  -C $T/test-classes za -C $T/osgi-fragment . || exit 1
sed -i 's/^osgi\.bundles=.*/&,TNPlugin.tests.jar/' $T/rcp/configuration/config.ini

java -Dfastlane.templates=../rcp/bundles -cp '../stubs/target/fastlane-server-1.0.0.jar:../stubs/target/lib/*' za.co.sybenix.stub.fastlane.Main 8765 \
  > $T/osgi-server.log 2>&1 &
SPID=$!
trap 'kill $SPID 2>/dev/null' EXIT
for i in $(seq 1 60); do
  grep -q 'stand-in on' $T/osgi-server.log && break
  kill -0 $SPID 2>/dev/null || { cat $T/osgi-server.log; echo "server stand-in did not start"; exit 1; }
  sleep 0.5
done

export NO_AT_BRIDGE=1
cd $T/rcp && timeout 900 java -Duser.home=$T/osgi-home -Dosgi.test="${1:-.*}" \
  -jar plugins/org.eclipse.equinox.launcher-*.jar -application TNPlugin.testrunner -product TNPlugin.product \
  -data $T/osgi-workspace -consoleLog -nosplash -clearPersistedState
RC=$?
[ $RC = 0 ] || echo "OSGi tests FAILED (exit code $RC)"
exit $RC
