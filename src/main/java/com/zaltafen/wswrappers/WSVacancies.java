/*
 * Runs three vacancy web service calls (search, similar vacancies and full detail) as
 * AsyncProgressHelper tasks. Each task is built through getInstance with a delegate. Its run
 * method serializes the first Params into a JSON body, sends it through the shared WSHandler
 * instance and parses the reply. A reply that JSONExceptionHelper flags as an error becomes an
 * Exception whose message is the whole reply text. Otherwise the JSON string under "d" is decoded
 * by Gson into the result type, and onSuccess or onFailure forwards the outcome to the delegate
 * when one was given.
 */
package com.zaltafen.wswrappers;

import com.google.gson.Gson;
import com.zaltafen.entities.Vacancies.Vacancy;
import com.zaltafen.entities.Vacancies.VacancyFull;
import com.zaltafen.entities.Vacancies.VacancyList;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.utilities.AsyncProgressHelper;
import com.zaltafen.utilities.JSONExceptionHelper;
import com.zaltafen.utilities.Serialize;
import com.zaltafen.wswrappers.entities.Vacancies.Find;

import org.json.JSONObject;

/**
 * Wrappers around the vacancy web service methods. Each nested task posts its Params, serialized to
 * JSON, to one endpoint and hands the parsed result or the exception to an optional delegate.
 */
public class WSVacancies {

    /**
     * Searches vacancies with a Find; paging travels inside the Find. The name shadows
     * java.util.List inside WSVacancies.
     */
    public static class List extends AsyncProgressHelper<List.Params, VacancyList, Exception> {

        /**
         * May be null, in which case onSuccess and onFailure drop the outcome without notifying
         * anyone.
         */
        private IAsyncTaskHelper<VacancyList> delegate;

        /**
         * The constructor is private, so every List comes from this factory and gets the same
         * dialog message.
         */
        public static List getInstance(IAsyncTaskHelper<VacancyList> delegate) {
            return new List("", delegate);
        }

        private List(String dialogmessage, IAsyncTaskHelper<VacancyList> delegate) {
            super(dialogmessage);
            this.delegate = delegate;
        }

        @Override
        protected VacancyList run(Params... params) throws Exception {
            // Only params[0] is sent, and any extra Params are ignored. Calling with no Params
            // throws ArrayIndexOutOfBoundsException before any request is made. The reply text is
            // parsed into a JSONObject, so a body that is not a JSON object throws JSONException
            // here.
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Vacancy.asmx/List", Serialize.getJSONObject(params[0]))
            );
            // This check comes before "d" is read, so an error reply fails as an Exception that
            // carries the full reply as its message.
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            // The payload under "d" is itself a JSON string, so it is read with getString and then
            // decoded a second time by Gson. getString throws JSONException if "d" is absent.
            VacancyList vacancies = gson.fromJson(response.getString("d"), VacancyList.class);
            return vacancies;
        }

        @Override
        protected void onSuccess(VacancyList response) {
            if (delegate != null)
                delegate.onSuccess(response);
        }

        @Override
        protected void onFailure(Exception exception) {
            if (delegate != null)
                delegate.onFailure(exception);
        }

        /**
         * The key is "Find", the same body Favorites posts to this endpoint.
         */
        public static class Params {
            private Find Find;

            public Params(Find find) {
                Find = find;
            }
        }

    }

    /**
     * Lists the vacancies similar to one vacancy, paged through the Find.
     */
    public static class ListSimilars extends AsyncProgressHelper<ListSimilars.Params, VacancyList, Exception> {

        private IAsyncTaskHelper<VacancyList> delegate;

        public static ListSimilars getInstance(IAsyncTaskHelper<VacancyList> delegate) {
            return new ListSimilars("", delegate);
        }

        private ListSimilars(String dialogmessage, IAsyncTaskHelper<VacancyList> delegate) {
            super(dialogmessage);
            this.delegate = delegate;
        }

        @Override
        protected VacancyList run(Params... params) throws Exception {
            // Uses the same request, error check and "d" decoding as List.run; only the endpoint
            // differs.
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Vacancy.asmx/ListSimilars", Serialize.getJSONObject(params[0]))
            );
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            VacancyList vacancies = gson.fromJson(response.getString("d"), VacancyList.class);
            return vacancies;
        }

        @Override
        protected void onSuccess(VacancyList response) {
            if (delegate != null)
                delegate.onSuccess(response);
        }

        @Override
        protected void onFailure(Exception exception) {
            if (delegate != null)
                delegate.onFailure(exception);
        }

        /**
         * Built from a vacancy, the Find is the vacancy's similars search: same job synonym and
         * location, the vacancy itself excluded.
         */
        public static class Params {
            private Find Find;

            public Params(Find find) {
                Find = find;
            }

            /**
             * A null vacancy throws NullPointerException. The reference returned by
             * getSimilarsFind is kept without copying, so changes made to that object before the
             * task runs show up in the request.
             */
            public Params(Vacancy vacancy) {
                Find = vacancy.getSimilarsFind();
            }
        }

    }

    /**
     * Loads the full detail of one vacancy by id.
     */
    public static class Read extends AsyncProgressHelper<Read.Params, VacancyFull, Exception> {

        private IAsyncTaskHelper<VacancyFull> delegate;

        public static Read getInstance(IAsyncTaskHelper<VacancyFull> delegate) {
            return new Read("", delegate);
        }

        private Read(String dialogmessage, IAsyncTaskHelper<VacancyFull> delegate) {
            super(dialogmessage);
            this.delegate = delegate;
        }

        @Override
        protected VacancyFull run(Params... params) throws Exception {
            // Follows the same steps as List.run, except that the "d" payload is decoded as a
            // single VacancyFull.
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Vacancy.asmx/Read", Serialize.getJSONObject(params[0]))
            );
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            VacancyFull vacancy = gson.fromJson(response.getString("d"), VacancyFull.class);
            return vacancy;
        }

        @Override
        protected void onSuccess(VacancyFull response) {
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
             * This is the only field of the request body.
             */
            private long IdVacancy;

            public Params(long idVacancy) {
                IdVacancy = idVacancy;
            }
        }

    }

}
