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
        ModelSession ins = (ModelSession) this.owner.session;
        int[] resultHolder = this.resultHolder;
        // Parses only on result 1 with valid options; otherwise resultHolder[0] keeps its previous
        // value.
        if (result == 1
                && ModelParseOptions.validate(ins.options, path, ins.key)) {
            ModelParseOptions options = ins.options;
            Object dataA = options.dataA;
            Object dataB = options.dataB;
            Object dataC = options.dataC;
            Object dataD = options.dataD;
            Object dataE = options.dataE;
            resultHolder[0] = ModelFileParser.parse(ins.modelPath, (int[]) dataA, (int[]) dataB, (double[]) dataC, (int[]) dataD, (int[]) dataE);
        }

        result = resultHolder[0];
        // A result of 0 is stored as state 2.
        Logger.state = result == 0 ? 2 : result;
        ModelParseOptions options = ins.options;
        // Cleared whether or not the parse ran.
        options.busy = false;
        options.lastPath = ins.modelPath;
    }
}
