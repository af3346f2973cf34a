/*
 * Three background tasks call the message service: ListVacancies and List each fetch one page (of
 * vacancies with messages, or of one match's messages), and Insert posts a new message. Each run
 * serializes only its first Params object and sends it through the shared WSHandler instance. A
 * server-side exception reply is thrown as an Exception; otherwise the text under the key "d" is
 * parsed with Gson into the task's result type. The success and failure hooks pass that result or
 * exception to the delegate given to the factory, and do nothing when that delegate is null.
 * Outside WSMessages, tasks can be built only through their static factories, because the
 * constructors are private.
 */
package com.zaltafen.wswrappers;

import com.google.gson.Gson;
import com.zaltafen.entities.Messages.Message;
import com.zaltafen.entities.Messages.MessageList;
import com.zaltafen.entities.Messages.VacancyMessageList;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.utilities.AsyncProgressHelper;
import com.zaltafen.utilities.JSONExceptionHelper;
import com.zaltafen.utilities.Serialize;

import org.json.JSONObject;

/**
 * Wrappers around the message web service methods. Each nested task posts its Params, serialized
 * to JSON, to one endpoint and hands the parsed result or the exception to an optional delegate.
 */
public class WSMessages {

    /**
     * Lists, one page at a time, the vacancies whose match has messages.
     */
    public static class ListVacancies extends AsyncProgressHelper<ListVacancies.Params, VacancyMessageList, Exception> {

        /**
         * May be null, in which case both callbacks below skip it and this class reports the
         * outcome nowhere.
         */
        private IAsyncTaskHelper<VacancyMessageList> delegate;

        /**
         * Passes an empty string as the dialog message to the base class, so unlike Insert the
         * caller cannot choose that text.
         */
        public static ListVacancies getInstance(IAsyncTaskHelper<VacancyMessageList> delegate) {
            return new ListVacancies("", delegate);
        }

        private ListVacancies(String dialogmessage, IAsyncTaskHelper<VacancyMessageList> delegate) {
            super(dialogmessage);
            this.delegate = delegate;
        }

        @Override
        protected VacancyMessageList run(Params... params) throws Exception {
            // Only params[0] is sent and any extra Params are ignored; calling with none throws
            // ArrayIndexOutOfBoundsException before any request is made.
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Message.asmx/ListVacancies", Serialize.getJSONObject(params[0]))
            );
            // Checked before "d" is read so that a server-side error surfaces as an Exception
            // carrying the whole reply text; a reply that passes this check but lacks "d" makes
            // getString throw JSONException.
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            // Gson builds the VacancyMessageList from the text under "d".
            VacancyMessageList vacancies = gson.fromJson(response.getString("d"), VacancyMessageList.class);
            return vacancies;
        }

        @Override
        protected void onSuccess(VacancyMessageList response) {
            // Receives the value run returned; with no delegate that result is discarded.
            if (delegate != null)
                delegate.onSuccess(response);
        }

        @Override
        protected void onFailure(Exception exception) {
            // With no delegate the exception is dropped, leaving no trace from this class.
            if (delegate != null)
                delegate.onFailure(exception);
        }

        /**
         * The fields are written only by the constructor and nothing here reads them back; they
         * exist to be serialized in run.
         */
        public static class Params {
            private int PageNumber;
            private int PageSize;

            public Params(int pageNumber, int pageSize) {
                PageNumber = pageNumber;
                PageSize = pageSize;
            }
        }

    }

    /**
     * Lists one page of the messages of a match, together with the match. The name shadows
     * java.util.List inside WSMessages.
     */
    public static class List extends AsyncProgressHelper<List.Params, MessageList, Exception> {

        /**
         * Optional, as in ListVacancies: a null delegate makes both callbacks no-ops.
         */
        private IAsyncTaskHelper<MessageList> delegate;

        public static List getInstance(IAsyncTaskHelper<MessageList> delegate) {
            return new List("", delegate);
        }

        private List(String dialogmessage, IAsyncTaskHelper<MessageList> delegate) {
            super(dialogmessage);
            this.delegate = delegate;
        }

        @Override
        protected MessageList run(Params... params) throws Exception {
            // Same request path as ListVacancies, except that the Params also name the vacancy
            // whose match messages are paged.
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Message.asmx/List", Serialize.getJSONObject(params[0]))
            );
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            MessageList messages = gson.fromJson(response.getString("d"), MessageList.class);
            return messages;
        }

        @Override
        protected void onSuccess(MessageList response) {
            if (delegate != null)
                delegate.onSuccess(response);
        }

        @Override
        protected void onFailure(Exception exception) {
            if (delegate != null)
                delegate.onFailure(exception);
        }

        public static class Params {
            private long IdVacancy;
            private int PageNumber;
            private int PageSize;

            /**
             * PageNumber and PageSize are passed through as given, with no range check here, so
             * zero or negative values reach the server unchanged.
             */
            public Params(long idVacancy, int pageNumber, int pageSize) {
                IdVacancy = idVacancy;
                PageNumber = pageNumber;
                PageSize = pageSize;
            }
        }

    }

    /**
     * Sends a message to the company of a match and returns the stored message.
     */
    public static class Insert extends AsyncProgressHelper<Insert.Params, Message, Exception> {

        private IAsyncTaskHelper<Message> delegate;

        /**
         * Unlike the two list tasks, the caller supplies the dialog message handed to the base
         * class.
         */
        public static Insert getInstance(String dialogmessage, IAsyncTaskHelper<Message> delegate) {
            return new Insert(dialogmessage, delegate);
        }

        private Insert(String dialogmessage, IAsyncTaskHelper<Message> delegate) {
            super(dialogmessage);
            this.delegate = delegate;
        }

        @Override
        protected Message run(Params... params) throws Exception {
            // Text is sent as given; a null or empty message is not rejected here.
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Message.asmx/Insert", Serialize.getJSONObject(params[0]))
            );
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            // The returned Message is built from the reply, separately from the Params that were
            // sent.
            Message message = gson.fromJson(response.getString("d"), Message.class);
            return message;
        }

        @Override
        protected void onSuccess(Message response) {
            if (delegate != null)
                delegate.onSuccess(response);
        }

        @Override
        protected void onFailure(Exception exception) {
            if (delegate != null)
                delegate.onFailure(exception);
        }

        public static class Params {
            private long IdVacancy;
            private long IdCompany;
            private String Text;

            /**
             * Both ids are stored unchecked, with nothing here verifying that the company belongs
             * to the vacancy.
             */
            public Params(long idVacancy, long idCompany, String text) {
                IdVacancy = idVacancy;
                IdCompany = idCompany;
                Text = text;
            }
        }

    }

}
