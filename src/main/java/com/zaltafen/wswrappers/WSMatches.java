/*
 * Runs the match service calls as background tasks against six Match endpoints: applying to a
 * vacancy, listing its killer questions, recording a drop-off, listing matches, withdrawing an
 * application and reading one match. Each run serializes the first Params and posts it through the
 * shared WSHandler instance. If JSONExceptionHelper flags the reply, run throws an Exception
 * holding the reply text; otherwise a fresh Gson parses the "d" member into the result type. The
 * callbacks pass that result or exception to the delegate when there is one. An Insert answered
 * with 740 leads to ListKillers, then to a second Insert carrying the answers, or to InsertDropOff
 * if the candidate leaves.
 */
package com.zaltafen.wswrappers;

import com.google.gson.Gson;
import com.zaltafen.entities.Matches.KillerList;
import com.zaltafen.entities.Matches.MatchFull;
import com.zaltafen.entities.Matches.MatchList;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.utilities.AsyncProgressHelper;
import com.zaltafen.utilities.JSONExceptionHelper;
import com.zaltafen.utilities.Serialize;
import com.zaltafen.wswrappers.entities.Matches.FindMatch;

import org.json.JSONObject;

/**
 * Wrappers around the match (application) web service methods. Each nested task posts its Params,
 * serialized to JSON, to one endpoint and hands the parsed result or the exception to an optional
 * delegate.
 */
public class WSMatches {

    /**
     * Applies the candidate to a vacancy. The outcome is the id of the returned Error: 700
     * applied, 720 a message for the candidate in the description, 740 killer questions to
     * answer first, 761 deactivated candidate, 766 incomplete profile, 767 unvalidated
     * candidate; any other id is an error whose description is shown.
     */
    public static class Insert extends AsyncProgressHelper<Insert.Params, com.zaltafen.entities.Error, Exception> {

        /**
         * Null is allowed; onSuccess and onFailure skip forwarding when it is.
         */
        private IAsyncTaskHelper<com.zaltafen.entities.Error> delegate;

        /**
         * The caller's dialog message goes to the superclass; this task and Delete are the only
         * two here that take one.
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
            // Only params[0] is sent, and passing no Params throws ArrayIndexOutOfBoundsException
            // before any request. An HTTP error with a body comes back from WSHandler and is
            // checked below, while an error without a body throws "HTTP" plus the status.
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Match.asmx/Insert", Serialize.getJSONObject(params[0]))
            );
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            // The "d" value is read as a string and parsed again. run returns any parsed Error
            // without looking at its id, so the delegate must tell 700 from 740 or a failure.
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

        /**
         * After the killer questions the answers travel as the cover letter text.
         */
        public static class Params {
            private long IdVacancy;
            private String CoverLetter;

            /**
             * Values are stored as given, with no check that idVacancy is positive or coverLetter
             * non-null.
             */
            public Params(long idVacancy, String coverLetter) {
                IdVacancy = idVacancy;
                CoverLetter = coverLetter;
            }
        }

    }

    /**
     * Lists the killer questions a vacancy asks before an application.
     */
    public static class ListKillers extends AsyncProgressHelper<ListKillers.Params, KillerList, Exception> {

        private IAsyncTaskHelper<KillerList> delegate;

        /**
         * Builds the task with an empty dialog message and the given delegate, which may be null.
         */
        public static ListKillers getInstance(IAsyncTaskHelper<KillerList> delegate) {
            return new ListKillers("", delegate);
        }

        private ListKillers(String dialogmessage, IAsyncTaskHelper<KillerList> delegate) {
            super(dialogmessage);
            this.delegate = delegate;
        }

        @Override
        protected KillerList run(Params... params) throws Exception {
            // Same request steps as Insert.run against the ListKillers endpoint; the vacancy id is
            // the only argument.
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Match.asmx/ListKillers", Serialize.getJSONObject(params[0]))
            );
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            // run does not check how many questions the parsed KillerList holds, so an empty list
            // is returned like any other.
            KillerList killers = gson.fromJson(response.getString("d"), KillerList.class);
            return killers;
        }

        @Override
        protected void onSuccess(KillerList response) {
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

            public Params(long idVacancy) {
                IdVacancy = idVacancy;
            }
        }

    }

    /**
     * Records that the candidate left the killer questions without applying.
     */
    public static class InsertDropOff extends AsyncProgressHelper<InsertDropOff.Params, Boolean, Exception> {

        /**
         * Stays null for every instance, because the private constructor is reached only through
         * the no-argument getInstance.
         */
        private IAsyncTaskHelper<Boolean> delegate;

        /**
         * Fire and forget: the reply is parsed but nobody is notified.
         */
        public static InsertDropOff getInstance() {
            return new InsertDropOff("", null);
        }

        private InsertDropOff(String dialogmessage, IAsyncTaskHelper<Boolean> delegate) {
            super(dialogmessage);
            this.delegate = delegate;
        }

        @Override
        protected Boolean run(Params... params) throws Exception {
            // Any exception thrown here is not passed on by onFailure below, since the delegate is
            // null.
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Match.asmx/InsertDropOff", Serialize.getJSONObject(params[0]))
            );
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            // Gson turns the "d" text into a Boolean, which is returned but not read anywhere in
            // this class.
            Boolean result = gson.fromJson(response.getString("d"), Boolean.class);
            return result;
        }

        @Override
        protected void onSuccess(Boolean response) {
            // Never true for instances built by getInstance.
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

            public Params(long idVacancy) {
                IdVacancy = idVacancy;
            }
        }

    }

    /**
     * Lists the candidate's matches for the statuses and page in a FindMatch. The name
     * shadows java.util.List inside WSMatches.
     */
    public static class List extends AsyncProgressHelper<List.Params, MatchList, Exception> {

        private IAsyncTaskHelper<MatchList> delegate;

        /**
         * Empty dialog message; the delegate receives the parsed MatchList.
         */
        public static List getInstance(IAsyncTaskHelper<MatchList> delegate) {
            return new List("", delegate);
        }

        private List(String dialogmessage, IAsyncTaskHelper<MatchList> delegate) {
            super(dialogmessage);
            this.delegate = delegate;
        }

        @Override
        protected MatchList run(Params... params) throws Exception {
            // Same steps as the other runs, against the List endpoint.
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Match.asmx/List", Serialize.getJSONObject(params[0]))
            );
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            MatchList matches = gson.fromJson(response.getString("d"), MatchList.class);
            return matches;
        }

        @Override
        protected void onSuccess(MatchList response) {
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
             * Wraps the whole FindMatch, so statuses and paging come from that object rather than
             * from fields here.
             */
            private FindMatch Find;

            public Params(FindMatch find) {
                Find = find;
            }
        }

    }

    /**
     * Withdraws the candidate's application to a vacancy. An Error id of 0 means done;
     * the description is shown either way.
     */
    public static class Delete extends AsyncProgressHelper<Delete.Params, com.zaltafen.entities.Error, Exception> {

        private IAsyncTaskHelper<com.zaltafen.entities.Error> delegate;

        /**
         * Takes the caller's dialog message, like Insert.
         */
        public static Delete getInstance(String dialogmessage, IAsyncTaskHelper<com.zaltafen.entities.Error> delegate) {
            return new Delete(dialogmessage, delegate);
        }

        private Delete(String dialogmessage, IAsyncTaskHelper<com.zaltafen.entities.Error> delegate) {
            super(dialogmessage);
            this.delegate = delegate;
        }

        @Override
        protected com.zaltafen.entities.Error run(Params... params) throws Exception {
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Match.asmx/Delete", Serialize.getJSONObject(params[0]))
            );
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            // A refused withdrawal is still returned as a parsed Error rather than thrown.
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
            private long IdVacancy;

            public Params(long idVacancy) {
                IdVacancy = idVacancy;
            }
        }

    }

    /**
     * Loads one match with its statistics, by vacancy id.
     */
    public static class Read extends AsyncProgressHelper<Read.Params, MatchFull, Exception> {

        private IAsyncTaskHelper<MatchFull> delegate;

        public static Read getInstance(IAsyncTaskHelper<MatchFull> delegate) {
            // Empty dialog message; the delegate may be null.
            return new Read("", delegate);
        }

        private Read(String dialogmessage, IAsyncTaskHelper<MatchFull> delegate) {
            super(dialogmessage);
            this.delegate = delegate;
        }

        @Override
        protected MatchFull run(Params... params) throws Exception {
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Match.asmx/Read", Serialize.getJSONObject(params[0]))
            );
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            // The "d" text is parsed into a MatchFull, the same way as the other results.
            MatchFull match = gson.fromJson(response.getString("d"), MatchFull.class);
            return match;
        }

        @Override
        protected void onSuccess(MatchFull response) {
            if (delegate != null)
                delegate.onSuccess(response);
        }

        @Override
        protected void onFailure(Exception exception) {
            if (delegate != null)
                delegate.onFailure(exception);
        }

        /**
         * Identifies the match by vacancy id only; nothing about the candidate is in these Params.
         */
        public static class Params {
            private long IdVacancy;

            public Params(long idVacancy) {
                IdVacancy = idVacancy;
            }
        }

    }

}
