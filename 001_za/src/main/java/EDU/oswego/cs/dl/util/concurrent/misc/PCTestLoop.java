/*
 * Runs one producer or consumer worker between two barrier waits, taking values from the primary
 * generator through a channel on each iteration. The shared channel is used while a quota set by
 * pshared remains and useShared marks the slot. Every itersPerBarrier-th iteration calls exchange
 * on primary instead. The thread's priority is lowered for the run and restored at the end.
 */
package EDU.oswego.cs.dl.util.concurrent.misc;

import EDU.oswego.cs.dl.util.concurrent.BrokenBarrierException;
import EDU.oswego.cs.dl.util.concurrent.Channel;
import EDU.oswego.cs.dl.util.concurrent.CyclicBarrier;

/** 
 * A unidirectional Producer/Consumer version of test loop using two channels.
 */

class PCTestLoop extends TestLoop {
  final Channel primaryChannel;
  final Channel sharedChannel;

  public PCTestLoop(RNG sh, RNG pri, Fraction pshr, int it, 
                    CyclicBarrier br, Channel shChan, Channel priChan) {

    super(sh, pri, pshr, it, br);
    sharedChannel = shChan;
    primaryChannel = priChan;
  }
    
  public Runnable testLoop(final boolean isProducer) {

    return new Runnable() { 
        public void run() {

          Thread.currentThread().setPriority(Thread.NORM_PRIORITY-1);

          final int itersPerBarrier = RNG.itersPerBarrier.get();

          try {
            // Caps shared-channel draws; with iters 1000 and pshared 0.25, at most 250 go through
            // sharedChannel.
            int nshared = (int)(iters * pshared.asDouble());
            int idx = firstidx;

            // Start barrier, so every worker begins its loop together.
            barrier.barrier();

            // Requires primary to be a ChanRNG, or the cast throws before any iteration.
            final ChanRNG target = (ChanRNG)primary;

            for (int i = iters; i > 0; --i) {

              ++idx;

              // With itersPerBarrier 100 and iters 1000, i = 1000, 900, … 100 only exchange and
              // draw nothing.
              if ((i % itersPerBarrier) == 0) {
                primary.exchange();
                continue;
              }

              final Channel c;

              // The index wraps modulo the array length, so idx may grow past its size.
              if (nshared > 0 && useShared[idx % useShared.length]) {
                --nshared;
                c = sharedChannel;
              }
              else {
                c = primaryChannel;
              }

              final long rnd;

              if (isProducer) {
                rnd = target.producerNext(c);
              }
              else {
                rnd = target.consumerNext(c);
              }

              if (rnd % 2 == 0) { // only check for interruption on even values
                if (Thread.currentThread().isInterrupted()) {
                  break;
                }
              }
            }
          }
          catch (BrokenBarrierException ignore) {}
          catch (InterruptedException e) { Thread.currentThread().interrupt(); }
          finally {
            // The closing barrier is reached even after an exception or break, so partner workers
            // waiting on it are not left blocked.
            try { barrier.barrier(); } 
            catch (InterruptedException e) { 
              Thread.currentThread().interrupt(); 
            }
            catch (BrokenBarrierException e) {}
            finally { Thread.currentThread().setPriority(Thread.NORM_PRIORITY); }
          }
        }
      };
  }
}
