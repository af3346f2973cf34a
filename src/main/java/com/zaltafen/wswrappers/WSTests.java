package com.zaltafen.wswrappers;

import com.google.gson.Gson;
import com.zaltafen.entities.Test.Answer;
import com.zaltafen.entities.Test.QuestionList;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.utilities.AsyncProgressHelper;
import com.zaltafen.utilities.JSONExceptionHelper;
import com.zaltafen.utilities.Serialize;

import org.json.JSONObject;

/**
 * Wrappers around the knowledge test web service methods. Each nested task posts its Params,
 * serialized to JSON, to one endpoint and hands the parsed result or the exception to an optional
 * delegate.
 */
public class WSTests {

    /**
     * Starts, repeats or moves a test to its next level (Enums.ActionTest) and returns its
     * first page of questions. The factory is spelled getInstace, as its caller uses it. The
     * name shadows java.util.List inside WSTests.
     */
    public static class List extends AsyncProgressHelper<List.Params, QuestionList, Exception> {

        private IAsyncTaskHelper<QuestionList> delegate;

        /**
         * Unlike the other factories in this file, it takes no dialog message and passes an empty
         * one.
         */
        public static List getInstace(IAsyncTaskHelper<QuestionList> delegate) {
            return new List("", delegate);
        }

        private List(String dialogmessage, IAsyncTaskHelper<QuestionList> delegate) {
            super(dialogmessage);
            this.delegate = delegate;
        }

        @Override
        protected QuestionList run(Params... params) throws Exception {
            // Only params[0] is posted. Executing with no params throws
            // ArrayIndexOutOfBoundsException.
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Test.asmx/List", Serialize.getJSONObject(params[0]))
            );
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            // The value under "d" is JSON text that Gson parses again into the question list.
            QuestionList questions = gson.fromJson(response.getString("d"), QuestionList.class);
            return questions;
        }

        @Override
        protected void onSuccess(QuestionList response) {
            // Without a delegate, the page is dropped.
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
             * IdTest is a short, so ids outside -32768..32767 cannot be sent, and an int argument
             * needs an explicit cast.
             */
            private short IdTest;
            /**
             * An Enums.ActionTest value, sent as a plain int.
             */
            private int IdAction;

            public Params(short idTest, int idAction) {
                IdTest = idTest;
                IdAction = idAction;
            }
        }

    }

    /**
     * Sends the answers of a page and returns the next page, or a finished list with the
     * scores after the last one.
     */
    public static class Insert extends AsyncProgressHelper<Insert.Params, QuestionList, Exception> {

        private IAsyncTaskHelper<QuestionList> delegate;

        public static Insert getInstance(String dialogmessage, IAsyncTaskHelper<QuestionList> delegate) {
            return new Insert(dialogmessage, delegate);
        }

        private Insert(String dialogmessage, IAsyncTaskHelper<QuestionList> delegate) {
            super(dialogmessage);
            this.delegate = delegate;
        }

        @Override
        protected QuestionList run(Params... params) throws Exception {
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Test.asmx/Insert", Serialize.getJSONObject(params[0]))
            );
            // An error reply becomes an exception whose message is the whole reply, so the answers
            // are treated as not stored.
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

        public static class Params {
            private short IdTest;
            /**
             * Written as java.util.List in full because the simple name List here means the nested
             * task class.
             */
            private java.util.List<Answer> Answers;

            public Params(short idTest, java.util.List<Answer> answers) {
                IdTest = idTest;
                Answers = answers;
            }
        }

    }

}
