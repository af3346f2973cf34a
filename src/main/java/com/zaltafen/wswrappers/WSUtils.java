/*
 * Background tasks for the general utility service, all built on AsyncHelper and, unlike the
 * message and payment wrappers, created without a dialog message. Each run posts either an empty
 * JSON object (KeepAlive, ReadConfiguration) or its first Params serialized. It throws a
 * server-side exception reply as an Exception and otherwise parses the "d" value with Gson into
 * the task's result. ReadConfiguration also writes its parsed result into the shared Configuration
 * held by Singleton. The Params of SendDevice and UpdateSettings read the current candidate from
 * Singleton when they are built. Several factories take no delegate, so those tasks report nothing
 * back to their caller.
 */
package com.zaltafen.wswrappers;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltafen.entities.Configuration;
import com.zaltafen.entities.Settings;
import com.zaltafen.entities.Utils.Legal;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.AsyncHelper;
import com.zaltafen.utilities.JSONExceptionHelper;
import com.zaltafen.utilities.Serialize;
import com.zaltafen.wswrappers.entities.Utils.Notification_Stack;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

/**
 * Wrappers around the general utility web service methods (server status, configuration, error
 * reports, devices, notifications, settings and legal texts). Each nested task posts its Params,
 * serialized to JSON, to one endpoint and hands the parsed result or the exception to an optional
 * delegate.
 */
public class WSUtils {

    /**
     * Asks whether the server is up. Any reply that is not an exception counts as alive; the
     * request carries no parameters.
     */
    public static class KeepAlive extends AsyncHelper<Void, Boolean, Exception> {

        /**
         * Optional; when it is null both callbacks are no-ops.
         */
        private IAsyncTaskHelper<Boolean> delegate;

        /**
         * Takes a delegate but no dialog message; the base constructor is called with no
         * arguments.
         */
        public static KeepAlive getInstance(IAsyncTaskHelper<Boolean> delegate) {
            return new KeepAlive(delegate);
        }

        private KeepAlive(IAsyncTaskHelper<Boolean> delegate) {
            this.delegate = delegate;
        }

        @Override
        protected Boolean run(Void... params) throws Exception {
            // An empty JSONObject is sent because the task takes Void params; anything passed when
            // executing it is ignored.
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Utils.asmx/KeepAlive", new JSONObject())
            );
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            // The parsed value is returned as is, so false reaches onSuccess just like true; the
            // delegate has to look at the value, not only at which callback fired.
            Boolean result = gson.fromJson(response.getString("d"), Boolean.class);
            return result;
        }

        @Override
        protected void onSuccess(Boolean response) {
            // Called with the parsed Boolean; without a delegate nothing happens.
            if (delegate != null)
                delegate.onSuccess(response);
        }

        @Override
        protected void onFailure(Exception exception) {
            // Receives failures such as the Exception thrown in run for an error reply.
            if (delegate != null)
                delegate.onFailure(exception);
        }

    }

    /**
     * Downloads the app configuration and applies it to the shared Configuration. Saving is left
     * to the caller (Configuration.read saves after waiting for this task).
     */
    public static class ReadConfiguration extends AsyncHelper<Void, Configuration, Exception> {

        /**
         * The only factory passes null, so these callbacks never reach anyone; the result travels
         * through the shared Configuration instead.
         */
        private IAsyncTaskHelper<Configuration> delegate;

        public static ReadConfiguration getInstance() {
            return new ReadConfiguration(null);
        }

        private ReadConfiguration(IAsyncTaskHelper<Configuration> delegate) {
            this.delegate = delegate;
        }

        @Override
        protected Configuration run(Void... params) throws Exception {
            // Takes no input; the empty JSONObject is all that is sent as parameters.
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Utils.asmx/ReadConfiguration", new JSONObject())
            );
            // On an exception reply the shared Configuration is left untouched, because update is
            // reached only after this check and a successful parse.
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            Configuration result = gson.fromJson(response.getString("d"), Configuration.class);
            // Applied in the background thread so that a caller blocking on the task sees the
            // new values as soon as it returns.
            Singleton.getConfiguration().update(result);
            // Also returned, although with the null delegate this value matters only to code that
            // waits on the task itself.
            return result;
        }

        @Override
        protected void onSuccess(Configuration response) {
            // A no-op for instances from getInstance, whose delegate is null.
            if (delegate != null)
                delegate.onSuccess(response);
        }

        @Override
        protected void onFailure(Exception exception) {
            if (delegate != null)
                delegate.onFailure(exception);
        }

    }

    /**
     * Sends an error report. Callers fire and forget, so nothing is done with the reply.
     */
    public static class AddException extends AsyncHelper<AddException.Params, Boolean, Exception> {

        /**
         * Null from getInstance, so neither the Boolean nor a failure to deliver the report is
         * seen by anyone.
         */
        private IAsyncTaskHelper<Boolean> delegate;

        public static AddException getInstance() {
            return new AddException(null);
        }

        private AddException(IAsyncTaskHelper<Boolean> delegate) {
            this.delegate = delegate;
        }

        @Override
        protected Boolean run(Params... params) throws Exception {
            // A failure to send the report becomes an Exception for onFailure, which goes no
            // further because the delegate is null.
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Utils.asmx/AddException", Serialize.getJSONObject(params[0]))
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

        /**
         * Activity, Method, Message and Global are the report parts built by Exceptions.
         */
        public static class Params {
            private String Activity;
            private String Method;
            private String Message;
            private String Global;

            /**
             * Any of the four strings may be null; they are stored unchecked.
             */
            public Params(String activity, String method, String message, String global) {
                Activity = activity;
                Method = method;
                Message = message;
                Global = global;
            }
        }

    }

    /**
     * Registers this device's notification token for the current user.
     */
    public static class SendDevice extends AsyncHelper<SendDevice.Params, Boolean, Exception> {

        private IAsyncTaskHelper<Boolean> delegate;

        /**
         * Fire and forget: the device is registered without telling the caller the outcome.
         */
        public static SendDevice getInstance() {
            return new SendDevice(null);
        }

        private SendDevice(IAsyncTaskHelper<Boolean> delegate) {
            this.delegate = delegate;
        }

        @Override
        protected Boolean run(Params... params) throws Exception {
            // The IdUser and Token sent are the ones captured when Params was built, not values
            // read at send time.
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Utils.asmx/SendDevice", Serialize.getJSONObject(params[0]))
            );
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            // The Boolean goes to onSuccess, which drops it, since getInstance supplies no
            // delegate.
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

        /**
         * The user and the token are taken when the params are built; Notifications says whether
         * the device should receive notifications.
         */
        public static class Params {
            private long IdUser;
            private String Token;
            private boolean Notifications;

            public Params(boolean notifications) {
                // Reads the current candidate at construction; if Singleton.getCandidate() returns
                // null this throws NullPointerException, so a candidate must be set before Params
                // is built.
                IdUser = Singleton.getCandidate().getIdUser();
                // A token that changes after this point is not picked up by an existing Params.
                Token = com.zaltafen.utilities.Notifications.getRegistrationId();
                Notifications = notifications;
            }
        }

    }

    /**
     * Stores a notification created on the device and returns the id the server gave it.
     */
    public static class InsertNotification extends AsyncHelper<InsertNotification.Params, Long, Exception> {

        /**
         * Null is allowed here too, but then the id the server assigns is lost.
         */
        private IAsyncTaskHelper<Long> delegate;

        public static InsertNotification getInstance(IAsyncTaskHelper<Long> delegate) {
            return new InsertNotification(delegate);
        }

        private InsertNotification(IAsyncTaskHelper<Long> delegate) {
            this.delegate = delegate;
        }

        @Override
        protected Long run(Params... params) throws Exception {
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Utils.asmx/InsertNotification", Serialize.getJSONObject(params[0]))
            );
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            // Gson parses the id into a boxed Long; JSON null under "d" gives null rather than
            // zero.
            Long result = gson.fromJson(response.getString("d"), Long.class);
            return result;
        }

        @Override
        protected void onSuccess(Long response) {
            // Delivers the new id; with no delegate it is discarded.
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
             * The reference is kept, not copied, so changes to the Notification_Stack made before
             * run executes are what get sent.
             */
            private Notification_Stack Notification;

            public Params(Notification_Stack notification) {
                Notification = notification;
            }
        }

    }

    /**
     * Changes the status of a notification, e.g. to received.
     */
    public static class UpdateNotification extends AsyncHelper<UpdateNotification.Params, Boolean, Exception> {

        private IAsyncTaskHelper<Boolean> delegate;

        /**
         * No delegate can be given, so whether the status change succeeded is not reported to the
         * caller.
         */
        public static UpdateNotification getInstance() {
            return new UpdateNotification(null);
        }

        private UpdateNotification(IAsyncTaskHelper<Boolean> delegate) {
            this.delegate = delegate;
        }

        @Override
        protected Boolean run(Params... params) throws Exception {
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Utils.asmx/UpdateNotification", Serialize.getJSONObject(params[0]))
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
            private long IdNotification;
            private int IdStatus;

            /**
             * Both values are passed through without any range check.
             */
            public Params(long idNotification, int idStatus) {
                IdNotification = idNotification;
                IdStatus = idStatus;
            }
        }

    }

    /**
     * Saves the current candidate's notification and email settings.
     */
    public static class UpdateSettings extends AsyncHelper<UpdateSettings.Params, Boolean, Exception> {

        private IAsyncTaskHelper<Boolean> delegate;

        /**
         * Like SendDevice, created without a delegate, so a rejected save goes unreported.
         */
        public static UpdateSettings getInstance() {
            return new UpdateSettings(null);
        }

        private UpdateSettings(IAsyncTaskHelper<Boolean> delegate) {
            this.delegate = delegate;
        }

        @Override
        protected Boolean run(Params... params) throws Exception {
            // Sends the candidate id captured in Params together with the given Settings object.
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Utils.asmx/UpdateSettings", Serialize.getJSONObject(params[0]))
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
            private long IdCandidate;
            /**
             * The field Settings and the type Settings share a name; Java resolves each use by
             * context, so the constructor's parameter type still means the entity class.
             */
            private Settings Settings;

            public Params(Settings settings) {
                // The candidate id is read at construction, so a Params built before a candidate
                // switch still targets the earlier candidate; a null candidate throws
                // NullPointerException here.
                IdCandidate = Singleton.getCandidate().getIdCandidate();
                Settings = settings;
            }
        }

    }

    /**
     * Reads the legal text blocks of a newsletter, in display order.
     */
    public static class GetAutoresponderLegal extends AsyncHelper<GetAutoresponderLegal.Params, List<Legal>, Exception> {

        private IAsyncTaskHelper<List<Legal>> delegate;

        public static GetAutoresponderLegal getInstance(IAsyncTaskHelper<List<Legal>> delegate) {
            return new GetAutoresponderLegal(delegate);
        }

        private GetAutoresponderLegal(IAsyncTaskHelper<List<Legal>> delegate) {
            this.delegate = delegate;
        }

        @Override
        protected List<Legal> run(Params... params) throws Exception {
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Utils.asmx/GetAutoresponderLegal", Serialize.getJSONObject(params[0]))
            );
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the element type List<Legal> at runtime; with
            // plain List.class Gson would build its own map objects instead of Legal elements.
            Type t = new TypeToken<List<Legal>>() {
            }.getType();
            // Gson keeps the order of the JSON array, so the display order is whatever order the
            // server sends.
            List<Legal> result = gson.fromJson(response.getString("d"), t);
            return result;
        }

        @Override
        protected void onSuccess(List<Legal> response) {
            if (delegate != null)
                delegate.onSuccess(response);
        }

        @Override
        protected void onFailure(Exception exception) {
            // A failed lookup goes to the delegate in place of a list; no partial list is
            // produced.
            if (delegate != null)
                delegate.onFailure(exception);
        }

        public static class Params {
            private int IdNewsletter;

            public Params(int idNewsletter) {
                // Stored unchecked and sent as the only parameter.
                IdNewsletter = idNewsletter;
            }
        }

    }

}
