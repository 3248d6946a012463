/*
 * Resume frame for Processor.subscribe. Resuming stores the result, sets the sign bit of
 * stateBits, and calls subscribe again with this frame as the continuation.
 */
package unnamed;

public final class ContinuationState extends BaseContinuation {
   public final Processor owner;
   public Object result;
   public int stateBits;
   public Subscriber stateSlot;

   public ContinuationState(Processor owner, BaseContinuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.stateBits |= Integer.MIN_VALUE;
      return this.owner.subscribe(null, this);
   }
}
