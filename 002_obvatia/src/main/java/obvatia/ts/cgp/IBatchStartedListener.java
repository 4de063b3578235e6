package obvatia.ts.cgp;

/**
 * Is told that a CGP batch was weighed and started in the washing line.
 */
public interface IBatchStartedListener {

    void batchStarted();
}
