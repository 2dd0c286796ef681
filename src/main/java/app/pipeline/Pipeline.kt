package app.pipeline

import kotlinx.coroutines.CoroutineScope

/**
 * Processing pipeline.
 *
 * @param context a pipeline context object
 */
public abstract class Pipeline<TSubject : Any, TContext : Any>(val context: TContext) : CoroutineScope {

    /**
     * The pipeline's subject.
     */
    public abstract val subject: TSubject

    /**
     * Proceed through the pipeline with the current [subject]
     *
     * @return the subject produced by the pipeline.
     */
    public abstract suspend fun proceed(): TSubject

    /**
     * Proceed through the pipeline with the given [subject].
     *
     * @return the subject produced by the pipeline.
     */
    public abstract suspend fun proceedWith(subject: TSubject): TSubject

    /**
     * Unlike proceed, this takes the starting subject and returns the result. Subclasses must also
     * supply coroutineContext, because Pipeline is a CoroutineScope.
     */
    public abstract suspend fun execute(subject: TSubject): TSubject
}
