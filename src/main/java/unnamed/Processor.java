/*
 * Declares one suspend-style call that takes a subscriber and the continuation it resumes,
 * returning Object.
 */
package unnamed;

/** Owner of a suspend function that takes a subscriber and the continuation to resume. */
public interface Processor {
    Object subscribe(Subscriber subscriber, BaseContinuation continuation);
}
