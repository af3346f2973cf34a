package com.zaltafen.utilities;

import android.os.AsyncTask;

/**
 * Base of the background tasks: run does the work off the main thread, and its result or the
 * exception it threw is handed to onSuccess or onFailure on the main thread. The task's own
 * result is a ResultWrapper, so a caller blocking on execute(...).get() receives the wrapper
 * instead of an exception. Failure names the error type handed to onFailure.
 */
public abstract class AsyncHelper<Params, Result, Failure extends Exception> extends AsyncTask<Params, Void, AsyncHelper.ResultWrapper<Result>> {

    protected abstract Result run(Params... params) throws Exception;

    protected abstract void onSuccess(Result result);

    protected abstract void onFailure(Exception exception);

    @Override
    protected ResultWrapper<Result> doInBackground(Params... params) {
        try {
            return new ResultWrapper<>(run(params), null);
        } catch (Exception ex) {
            return new ResultWrapper<>(null, ex);
        }
    }

    @Override
    protected void onPostExecute(ResultWrapper<Result> wrapper) {
        // A recorded exception always wins, even when a result was also set.
        if (wrapper.getException() != null) {
            onFailure(wrapper.getException());
        } else {
            // A null result here still means success, because run may legitimately return null.
            onSuccess(wrapper.getResult());
        }
    }

    /**
     * Holds either the result of run or the exception it threw; getResult is null after a failure.
     */
    public static class ResultWrapper<Result> {
        private Result result;
        private Exception exception;

        public ResultWrapper(Result result, Exception exception) {
            this.result = result;
            this.exception = exception;
        }

        public Result getResult() {
            return result;
        }

        public Exception getException() {
            return exception;
        }
    }
}
