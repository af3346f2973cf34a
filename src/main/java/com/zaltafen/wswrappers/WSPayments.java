/*
 * Two background tasks act on a recurring payment through the payment service: InsertDiscount and
 * Cancel. Both follow the same path. run serializes its first Params, posts them via WSHandler,
 * throws a server-side exception reply as an Exception, and parses the "d" value with Gson into a
 * Boolean. onSuccess and onFailure then forward that Boolean or exception to the optional delegate
 * chosen at creation. The factory also takes the caller's dialog message for the base class.
 */
package com.zaltafen.wswrappers;

import com.google.gson.Gson;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.utilities.AsyncProgressHelper;
import com.zaltafen.utilities.JSONExceptionHelper;
import com.zaltafen.utilities.Serialize;

import org.json.JSONObject;

/**
 * Wrappers around the payment web service methods. Each nested task posts its Params, serialized
 * to JSON, to one endpoint and hands the parsed result or the exception to an optional delegate.
 */
public class WSPayments {

    /**
     * Applies the retention discount to a recurring payment; true when it was applied.
     */
    public static class InsertDiscount extends AsyncProgressHelper<InsertDiscount.Params, Boolean, Exception> {

        /**
         * Null is allowed; the callbacks then do nothing.
         */
        private IAsyncTaskHelper<Boolean> delegate;

        public static InsertDiscount getInstance(String dialogmessage, IAsyncTaskHelper<Boolean> delegate) {
            return new InsertDiscount(dialogmessage, delegate);
        }

        private InsertDiscount(String dialogmessage, IAsyncTaskHelper<Boolean> delegate) {
            super(dialogmessage);
            this.delegate = delegate;
        }

        @Override
        protected Boolean run(Params... params) throws Exception {
            // Only params[0] is sent; with no Params the call fails with
            // ArrayIndexOutOfBoundsException.
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Payment.asmx/InsertDiscount", Serialize.getJSONObject(params[0]))
            );
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            // The result is a boxed Boolean: Gson yields null when "d" holds JSON null, so a
            // delegate that unboxes it has to allow for that.
            Boolean result = gson.fromJson(response.getString("d"), Boolean.class);
            return result;
        }

        @Override
        protected void onSuccess(Boolean response) {
            // A false result arrives here as an ordinary success, not through onFailure.
            if (delegate != null)
                delegate.onSuccess(response);
        }

        @Override
        protected void onFailure(Exception exception) {
            if (delegate != null)
                delegate.onFailure(exception);
        }

        public static class Params {
            private long IdPaymentRecurring;

            public Params(long idPaymentRecurring) {
                // The single id sent; no check is made that it is positive.
                IdPaymentRecurring = idPaymentRecurring;
            }
        }

    }

    /**
     * Cancels a recurring payment with the answers of the cancel questionnaire; true when it
     * was cancelled.
     */
    public static class Cancel extends AsyncProgressHelper<Cancel.Params, Boolean, Exception> {

        private IAsyncTaskHelper<Boolean> delegate;

        public static Cancel getInstance(String dialogmessage, IAsyncTaskHelper<Boolean> delegate) {
            return new Cancel(dialogmessage, delegate);
        }

        private Cancel(String dialogmessage, IAsyncTaskHelper<Boolean> delegate) {
            super(dialogmessage);
            this.delegate = delegate;
        }

        @Override
        protected Boolean run(Params... params) throws Exception {
            // Same request path as InsertDiscount, with the candidate, the questionnaire answers
            // and the withdrawal flag added to the request.
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Payment.asmx/Cancel", Serialize.getJSONObject(params[0]))
            );
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            // false still counts as a normal result here; only an exception reply, or a parse
            // error, takes the failure path.
            Boolean result = gson.fromJson(response.getString("d"), Boolean.class);
            return result;
        }

        @Override
        protected void onSuccess(Boolean response) {
            if (delegate != null)
                delegate.onSuccess(response);
        }

        @Override
        protected void onFailure(Exception exception) {
            // With no delegate a failed cancellation goes unreported by this class.
            if (delegate != null)
                delegate.onFailure(exception);
        }

        /**
         * CanCancel7Days is true inside the 7-day withdrawal period.
         */
        public static class Params {
            private long IdCandidate;
            private long IdPaymentRecurring;
            private String[] Answers;
            private boolean CanCancel7Days;

            public Params(long idCandidate, long idPaymentRecurring, String[] answers, boolean canCancel7Days) {
                IdCandidate = idCandidate;
                IdPaymentRecurring = idPaymentRecurring;
                // The array reference is stored, not copied, so changes to it made before run
                // executes change what is sent.
                Answers = answers;
                CanCancel7Days = canCancel7Days;
            }
        }

    }

}
