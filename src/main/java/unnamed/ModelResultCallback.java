/*
 * Completion callback for a model-file operation. When the result is 1 and
 * ModelParseOptions.validate accepts the path, it parses the session's model into resultHolder[0].
 * It then publishes the outcome and releases the session's options.
 */
package unnamed;

public final class ModelResultCallback extends ModelCallback {

    public final int[] resultHolder;
    public final ModelSessionOwner owner;

    public ModelResultCallback(ModelSessionOwner owner, int[] resultHolder) {
        this.owner = owner;
        this.resultHolder = resultHolder;
    }

    @Override
    public final void onResult(int result, String path) {
        ModelSession session = (ModelSession) this.owner.session;
        if (result == 1
                && ModelParseOptions.validate(session.options, path, session.key)) {
            ModelParseOptions options = session.options;
            resultHolder[0] = ModelFileParser.parse(session.modelPath, (int[]) options.dataA, (int[]) options.dataB, (double[]) options.dataC, (int[]) options.dataD, (int[]) options.dataE);
        }

        // resultHolder keeps its earlier value when parsing is skipped, and a 0 there is published
        // to Logger.state as 2. busy and lastPath are updated on every call, whether parsing
        // succeeded or not.
        result = resultHolder[0];
        Logger.state = result == 0 ? 2 : result;
        ModelParseOptions options = session.options;
        options.busy = false;
        options.lastPath = session.modelPath;
    }
}
