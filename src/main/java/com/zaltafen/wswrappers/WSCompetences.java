/*
 * Runs the competence evaluation calls as background tasks against three Competence service
 * endpoints: List fetches the current page of questions, Insert submits a page of answers and gets
 * the following page, and Read fetches the final result. Each run serializes its first Params and
 * posts it through the shared WSHandler instance. If JSONExceptionHelper flags the reply, run
 * throws an Exception holding the reply text. Otherwise it unwraps the "d" member and parses it
 * with Gson. onSuccess and onFailure forward to the delegate only when one was given, so a null
 * delegate drops the outcome.
 */
package com.zaltafen.wswrappers;

import com.google.gson.Gson;
import com.zaltafen.entities.Candidates.Competences;
import com.zaltafen.entities.Competences.Answer;
import com.zaltafen.entities.Competences.AnswerList;
import com.zaltafen.entities.Competences.QuestionList;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.utilities.AsyncProgressHelper;
import com.zaltafen.utilities.JSONExceptionHelper;
import com.zaltafen.utilities.Serialize;

import org.json.JSONObject;

/**
 * Wrappers around the competence evaluation web service methods. Each nested task posts its
 * Params, serialized to JSON, to one endpoint and hands the parsed result or the exception to an
 * optional delegate.
 */
public class WSCompetences {

    /**
     * Reads the current page of questions of the candidate's evaluation. The name shadows
     * java.util.List inside WSCompetences.
     */
    public static class List extends AsyncProgressHelper<List.Params, QuestionList, Exception> {

        /**
         * May be null, and both callbacks check it before forwarding.
         */
        private IAsyncTaskHelper<QuestionList> delegate;

        /**
         * The constructor is private, so this factory is the only way to build a List, and it
         * always passes an empty dialog message.
         */
        public static List getInstance(IAsyncTaskHelper<QuestionList> delegate) {
            return new List("", delegate);
        }

        private List(String dialogmessage, IAsyncTaskHelper<QuestionList> delegate) {
            super(dialogmessage);
            this.delegate = delegate;
        }

        @Override
        protected QuestionList run(Params... params) throws Exception {
            // Only params[0] is serialized; further Params are ignored, and calling with none
            // throws ArrayIndexOutOfBoundsException. WSHandler returns the body of an error
            // status, so a service-reported error still reaches this point, while an empty or
            // non-JSON reply makes the JSONObject constructor throw.
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Competence.asmx/List", Serialize.getJSONObject(params[0]))
            );
            // The whole reply becomes the exception message, so the service's own error text is
            // what the failure path carries.
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            // The "d" value is read as a string and parsed a second time, so the service sends the
            // question list as JSON text inside the envelope.
            QuestionList questions = gson.fromJson(response.getString("d"), QuestionList.class);
            return questions;
        }

        @Override
        protected void onSuccess(QuestionList response) {
            if (delegate != null)
                delegate.onSuccess(response);
        }

        @Override
        protected void onFailure(Exception exception) {
            if (delegate != null)
                delegate.onFailure(exception);
        }

        /**
         * Declares no fields, so the caller supplies nothing to choose the candidate or the page.
         */
        public static class Params {
            public Params() {
            }
        }

    }

    /**
     * Sends the answers of a page and returns the next page, or a finished list after the
     * last one.
     */
    public static class Insert extends AsyncProgressHelper<Insert.Params, QuestionList, Exception> {

        private IAsyncTaskHelper<QuestionList> delegate;

        /**
         * Unlike List and Read, the caller chooses the dialog message handed to the superclass.
         */
        public static Insert getInstance(String dialogmessage, IAsyncTaskHelper<QuestionList> delegate) {
            return new Insert(dialogmessage, delegate);
        }

        private Insert(String dialogmessage, IAsyncTaskHelper<QuestionList> delegate) {
            super(dialogmessage);
            this.delegate = delegate;
        }

        @Override
        protected QuestionList run(Params... params) throws Exception {
            // Same steps as List.run against the Insert endpoint; the reply has the same
            // QuestionList shape whether more pages follow or not.
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Competence.asmx/Insert", Serialize.getJSONObject(params[0]))
            );
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            QuestionList questions = gson.fromJson(response.getString("d"), QuestionList.class);
            return questions;
        }

        @Override
        protected void onSuccess(QuestionList response) {
            if (delegate != null)
                delegate.onSuccess(response);
        }

        @Override
        protected void onFailure(Exception exception) {
            if (delegate != null)
                delegate.onFailure(exception);
        }

        /**
         * Only the answers themselves are sent, as a JSON array under "Answers".
         */
        public static class Params {
            private java.util.List<Answer> Answers;

            /**
             * answers must not be null. The reference returned by getList is stored as is and only
             * read when the task serializes these Params.
             */
            public Params(AnswerList answers) {
                Answers = answers.getList();
            }
        }

    }

    /**
     * Reads the result of the candidate's evaluation; a reply of null means there is none.
     */
    public static class Read extends AsyncProgressHelper<Read.Params, Competences, Exception> {

        private IAsyncTaskHelper<Competences> delegate;

        public static Read getInstance(IAsyncTaskHelper<Competences> delegate) {
            return new Read("", delegate);
        }

        private Read(String dialogmessage, IAsyncTaskHelper<Competences> delegate) {
            super(dialogmessage);
            this.delegate = delegate;
        }

        @Override
        protected Competences run(Params... params) throws Exception {
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Competence.asmx/Read", Serialize.getJSONObject(params[0]))
            );
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            // Competences here is the candidate-side entity, not one of the Competences package
            // types that List and Insert use.
            Competences competences = gson.fromJson(response.getString("d"), Competences.class);
            return competences;
        }

        @Override
        protected void onSuccess(Competences response) {
            if (delegate != null)
                delegate.onSuccess(response);
        }

        @Override
        protected void onFailure(Exception exception) {
            if (delegate != null)
                delegate.onFailure(exception);
        }

        public static class Params {
            public Params() {
            }
        }

    }

}
