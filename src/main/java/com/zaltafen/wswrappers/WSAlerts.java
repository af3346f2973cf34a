/*
 * Builds one task class for each alert web method, all of the same shape. A caller gets a task
 * from its static getInstance and executes it with a Params, whose private field names become the
 * JSON keys of the request. Inside run, params[0] goes through Serialize into a JSONObject, the
 * shared WSHandler instance sends it to the method's URL, and the reply text is parsed as JSON. A
 * reply that JSONExceptionHelper flags is thrown whole as the exception message. Otherwise the
 * text under key d is decoded by Gson into the task's result type. onSuccess and onFailure pass
 * the outcome on only when a delegate was given.
 */
package com.zaltafen.wswrappers;

import com.google.gson.Gson;
import com.zaltafen.entities.Alerts.AlertSearch;
import com.zaltafen.entities.Alerts.AlertSearchList;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.utilities.AsyncProgressHelper;
import com.zaltafen.utilities.JSONExceptionHelper;
import com.zaltafen.utilities.Serialize;
import com.zaltafen.wswrappers.entities.Vacancies.Find;

import org.json.JSONObject;

/**
 * Wrappers around the alert and saved search web service methods. Each nested task posts its
 * Params, serialized to JSON, to one endpoint and hands the parsed result or the exception to an
 * optional delegate.
 */
public class WSAlerts {

    /**
     * Reads the saved searches of the user.
     */
    public static class GetSearches extends AsyncProgressHelper<GetSearches.Params, AlertSearchList, Exception> {

        /**
         * Null is allowed. Both callbacks below check it before forwarding, so a task made without
         * a listener still sends its request and simply drops the outcome.
         */
        private IAsyncTaskHelper<AlertSearchList> delegate;

        /**
         * Always hands an empty dialog message to the progress helper; this factory gives the
         * caller no way to choose another.
         */
        public static GetSearches getInstance(IAsyncTaskHelper<AlertSearchList> delegate) {
            return new GetSearches("", delegate);
        }

        /**
         * Private, so instances come only from getInstance. The message reaches the
         * AsyncProgressHelper constructor before the delegate is stored.
         */
        private GetSearches(String dialogmessage, IAsyncTaskHelper<AlertSearchList> delegate) {
            super(dialogmessage);
            this.delegate = delegate;
        }

        @Override
        protected AlertSearchList run(Params... params) throws Exception {
            // Only params[0] is serialized, and any further Params are ignored. Executing the task
            // with no Params throws ArrayIndexOutOfBoundsException before any request is made. An
            // empty Params serializes to {} because it has no fields.
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Alert.asmx/GetSearches", Serialize.getJSONObject(params[0]))
            );
            // The whole reply, not just its d value, becomes the message, so the exception carries
            // the raw server text.
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            // The list arrives as text under the key d and is parsed a second time, by Gson, into
            // AlertSearchList. A reply without a d key makes getString throw JSONException.
            AlertSearchList searches = gson.fromJson(response.getString("d"), AlertSearchList.class);
            return searches;
        }

        @Override
        protected void onSuccess(AlertSearchList response) {
            // Receives whatever run returned. A d value that is the JSON literal null gives null
            // here.
            if (delegate != null)
                delegate.onSuccess(response);
        }

        @Override
        protected void onFailure(Exception exception) {
            if (delegate != null)
                delegate.onFailure(exception);
        }

        /**
         * Has no fields, so the body sent is an empty JSON object; nothing in it names the user.
         */
        public static class Params {
            public Params() {
            }
        }

    }

    /**
     * Reads the alerts of the user, each one a saved search with its status.
     */
    public static class GetAlerts extends AsyncProgressHelper<GetAlerts.Params, AlertSearchList, Exception> {

        /**
         * Same contract as in GetSearches: optional, and checked before each forward.
         */
        private IAsyncTaskHelper<AlertSearchList> delegate;

        public static GetAlerts getInstance(IAsyncTaskHelper<AlertSearchList> delegate) {
            return new GetAlerts("", delegate);
        }

        private GetAlerts(String dialogmessage, IAsyncTaskHelper<AlertSearchList> delegate) {
            super(dialogmessage);
            this.delegate = delegate;
        }

        @Override
        protected AlertSearchList run(Params... params) throws Exception {
            // Identical to GetSearches except for the method path. The result type is the same
            // AlertSearchList, so callers tell alerts from searches only by which task they ran.
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Alert.asmx/GetAlerts", Serialize.getJSONObject(params[0]))
            );
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            // Gson fills AlertSearchList by matching reply keys to its field names. A key the
            // class lacks is skipped, and a field the reply lacks keeps its default value.
            AlertSearchList alerts = gson.fromJson(response.getString("d"), AlertSearchList.class);
            return alerts;
        }

        @Override
        protected void onSuccess(AlertSearchList response) {
            if (delegate != null)
                delegate.onSuccess(response);
        }

        @Override
        protected void onFailure(Exception exception) {
            if (delegate != null)
                delegate.onFailure(exception);
        }

        /**
         * Empty, as in GetSearches: the request body is {}.
         */
        public static class Params {
            public Params() {
            }
        }

    }

    /**
     * Runs the given searches and returns one entry per Find, in the same order.
     */
    public static class Search extends AsyncProgressHelper<Search.Params, AlertSearchList, Exception> {

        private IAsyncTaskHelper<AlertSearchList> delegate;

        public static Search getInstance(IAsyncTaskHelper<AlertSearchList> delegate) {
            return new Search("", delegate);
        }

        private Search(String dialogmessage, IAsyncTaskHelper<AlertSearchList> delegate) {
            super(dialogmessage);
            this.delegate = delegate;
        }

        @Override
        protected AlertSearchList run(Params... params) throws Exception {
            // Serialize turns Params into a body of the form {"Finds":[...]} using the private
            // field name as the key, so renaming Finds changes what the service receives.
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Alert.asmx/Search", Serialize.getJSONObject(params[0]))
            );
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            AlertSearchList searches = gson.fromJson(response.getString("d"), AlertSearchList.class);
            return searches;
        }

        @Override
        protected void onSuccess(AlertSearchList response) {
            if (delegate != null)
                delegate.onSuccess(response);
        }

        @Override
        protected void onFailure(Exception exception) {
            if (delegate != null)
                delegate.onFailure(exception);
        }

        public static class Params {
            /**
             * Each Find is written with its own field names. A null list is left out of the body
             * rather than sent as null, because Gson skips null fields by default.
             */
            private java.util.List<Find> Finds;

            public Params(java.util.List<Find> finds) {
                Finds = finds;
            }
        }

    }

    /**
     * Sets the status of an alert (2 active, 6 disabled) and returns the alert with its
     * new status and an Error whose id 0 means success.
     */
    public static class Create extends AsyncProgressHelper<Create.Params, AlertSearch, Exception> {

        private IAsyncTaskHelper<AlertSearch> delegate;

        public static Create getInstance(IAsyncTaskHelper<AlertSearch> delegate) {
            return new Create("", delegate);
        }

        private Create(String dialogmessage, IAsyncTaskHelper<AlertSearch> delegate) {
            super(dialogmessage);
            this.delegate = delegate;
        }

        @Override
        protected AlertSearch run(Params... params) throws Exception {
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Alert.asmx/Create", Serialize.getJSONObject(params[0]))
            );
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            // A single AlertSearch, not a list. run returns it without looking at its Error, so a
            // refused change still comes back as a normal result and the caller must read the
            // Error id.
            AlertSearch alert = gson.fromJson(response.getString("d"), AlertSearch.class);
            return alert;
        }

        @Override
        protected void onSuccess(AlertSearch response) {
            if (delegate != null)
                delegate.onSuccess(response);
        }

        @Override
        protected void onFailure(Exception exception) {
            if (delegate != null)
                delegate.onFailure(exception);
        }

        public static class Params {
            private AlertSearch Alert;
            /**
             * A primitive byte, so the IdStatus key is always present in the request, even when
             * the caller passes 0.
             */
            private byte IdStatus;

            /**
             * The alert is sent whole, as a nested JSON object under the key Alert.
             */
            public Params(AlertSearch alert, byte idStatus) {
                Alert = alert;
                IdStatus = idStatus;
            }
        }

    }

    /**
     * Registers a saved search as an alert. On success the Error id is 0 and its
     * description holds the new alert id.
     */
    public static class Insert extends AsyncProgressHelper<Insert.Params, com.zaltafen.entities.Error, Exception> {

        /**
         * Written with its full name because this file does not import
         * com.zaltafen.entities.Error; a bare Error here would mean java.lang.Error.
         */
        private IAsyncTaskHelper<com.zaltafen.entities.Error> delegate;

        /**
         * Unlike the other factories in this class, this one lets the caller supply the dialog
         * message.
         */
        public static Insert getInstance(String dialogmessage, IAsyncTaskHelper<com.zaltafen.entities.Error> delegate) {
            return new Insert(dialogmessage, delegate);
        }

        private Insert(String dialogmessage, IAsyncTaskHelper<com.zaltafen.entities.Error> delegate) {
            super(dialogmessage);
            this.delegate = delegate;
        }

        @Override
        protected com.zaltafen.entities.Error run(Params... params) throws Exception {
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Alert.asmx/Insert", Serialize.getJSONObject(params[0]))
            );
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            com.zaltafen.entities.Error error = gson.fromJson(response.getString("d"), com.zaltafen.entities.Error.class);
            return error;
        }

        @Override
        protected void onSuccess(com.zaltafen.entities.Error response) {
            if (delegate != null)
                delegate.onSuccess(response);
        }

        @Override
        protected void onFailure(Exception exception) {
            if (delegate != null)
                delegate.onFailure(exception);
        }

        public static class Params {
            private AlertSearch Alert;

            public Params(AlertSearch alert) {
                Alert = alert;
            }
        }

    }

    /**
     * Saves an alert, its status included. An Error id of 0 means success.
     */
    public static class Update extends AsyncProgressHelper<Update.Params, com.zaltafen.entities.Error, Exception> {

        private IAsyncTaskHelper<com.zaltafen.entities.Error> delegate;

        public static Update getInstance(IAsyncTaskHelper<com.zaltafen.entities.Error> delegate) {
            return new Update("", delegate);
        }

        private Update(String dialogmessage, IAsyncTaskHelper<com.zaltafen.entities.Error> delegate) {
            super(dialogmessage);
            this.delegate = delegate;
        }

        @Override
        protected com.zaltafen.entities.Error run(Params... params) throws Exception {
            // Same body and result type as Insert; only the method path differs.
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Alert.asmx/Update", Serialize.getJSONObject(params[0]))
            );
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            com.zaltafen.entities.Error error = gson.fromJson(response.getString("d"), com.zaltafen.entities.Error.class);
            return error;
        }

        @Override
        protected void onSuccess(com.zaltafen.entities.Error response) {
            if (delegate != null)
                delegate.onSuccess(response);
        }

        @Override
        protected void onFailure(Exception exception) {
            if (delegate != null)
                delegate.onFailure(exception);
        }

        public static class Params {
            private AlertSearch Alert;

            /**
             * Same shape as Insert.Params. The URL alone decides whether the alert is registered
             * or saved.
             */
            public Params(AlertSearch alert) {
                Alert = alert;
            }
        }

    }

    /**
     * Deletes alerts by id. An Error id of 0 means success.
     */
    public static class Delete extends AsyncProgressHelper<Delete.Params, com.zaltafen.entities.Error, Exception> {

        private IAsyncTaskHelper<com.zaltafen.entities.Error> delegate;

        public static Delete getInstance(IAsyncTaskHelper<com.zaltafen.entities.Error> delegate) {
            return new Delete("", delegate);
        }

        private Delete(String dialogmessage, IAsyncTaskHelper<com.zaltafen.entities.Error> delegate) {
            super(dialogmessage);
            this.delegate = delegate;
        }

        @Override
        protected com.zaltafen.entities.Error run(Params... params) throws Exception {
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Alert.asmx/Delete", Serialize.getJSONObject(params[0]))
            );
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            com.zaltafen.entities.Error error = gson.fromJson(response.getString("d"), com.zaltafen.entities.Error.class);
            return error;
        }

        @Override
        protected void onSuccess(com.zaltafen.entities.Error response) {
            if (delegate != null)
                delegate.onSuccess(response);
        }

        @Override
        protected void onFailure(Exception exception) {
            if (delegate != null)
                delegate.onFailure(exception);
        }

        public static class Params {
            /**
             * Serialized as a JSON array of numbers. An empty array is sent as [], and a null
             * array leaves the key out.
             */
            private long[] IdAlerts;

            /**
             * The array is stored without copying and is serialized only when run executes.
             * Changes the caller makes to it before then are therefore sent.
             */
            public Params(long[] idAlerts) {
                IdAlerts = idAlerts;
            }
        }

    }

    /**
     * Counts, per search, the vacancies published since the last check; each entry's Recent
     * holds the count.
     */
    public static class MostRecent extends AsyncProgressHelper<MostRecent.Params, AlertSearchList, Exception> {

        /**
         * Built only through getInstance with a delegate argument, which may still be null.
         */
        private IAsyncTaskHelper<AlertSearchList> delegate;

        public static MostRecent getInstance(IAsyncTaskHelper<AlertSearchList> delegate) {
            return new MostRecent("", delegate);
        }

        private MostRecent(String dialogmessage, IAsyncTaskHelper<AlertSearchList> delegate) {
            super(dialogmessage);
            this.delegate = delegate;
        }

        @Override
        protected AlertSearchList run(Params... params) throws Exception {
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Alert.asmx/MostRecent", Serialize.getJSONObject(params[0]))
            );
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            AlertSearchList searches = gson.fromJson(response.getString("d"), AlertSearchList.class);
            return searches;
        }

        @Override
        protected void onSuccess(AlertSearchList response) {
            if (delegate != null)
                delegate.onSuccess(response);
        }

        @Override
        protected void onFailure(Exception exception) {
            if (delegate != null)
                delegate.onFailure(exception);
        }

        /**
         * A null list leaves the key out, and the service uses the alerts it keeps for the
         * user.
         */
        public static class Params {
            /**
             * Same key and type as Search.Params, so the two requests differ only in their
             * endpoint.
             */
            private java.util.List<Find> Finds;

            public Params(java.util.List<Find> finds) {
                Finds = finds;
            }
        }

    }

    /**
     * Records that an alert was opened, from an e-mail link or from a push notification.
     */
    public static class Click extends AsyncProgressHelper<Click.Params, Boolean, Exception> {

        /**
         * Every instance comes from the no-argument getInstance, which passes null, so onSuccess
         * and onFailure below never forward anything.
         */
        private IAsyncTaskHelper<Boolean> delegate;

        /**
         * Fire and forget: the reply is parsed but nobody is notified.
         */
        public static Click getInstance() {
            return new Click("", null);
        }

        private Click(String dialogmessage, IAsyncTaskHelper<Boolean> delegate) {
            super(dialogmessage);
            this.delegate = delegate;
        }

        @Override
        protected Boolean run(Params... params) throws Exception {
            // The request is still sent and its reply parsed. A flagged reply or a missing d
            // throws inside run, with no listener to see it.
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Alert.asmx/Click", Serialize.getJSONObject(params[0]))
            );
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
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
            if (delegate != null)
                delegate.onFailure(exception);
        }

        public static class Params {
            /**
             * Both fields are primitives, so both keys are always sent. IsEmail false stands for
             * the push notification case.
             */
            private long IdAlert;
            private boolean IsEmail;

            public Params(long idAlert, boolean isEmail) {
                IdAlert = idAlert;
                IsEmail = isEmail;
            }
        }

    }

}
