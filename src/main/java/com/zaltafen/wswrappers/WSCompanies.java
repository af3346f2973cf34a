/*
 * Wraps company web-service calls in thirteen AsyncProgressHelper subclasses that share one shape,
 * so a change to that shape usually has to be repeated in each of them. A caller gets a task only
 * through its static getInstance, passes a delegate, and supplies one Params object. run turns
 * that object into a JSON body with Serialize.getJSONObject, sends it through the handler from
 * WSHandler.Instance(), checks the reply with JSONExceptionHelper, and decodes the text under key
 * d with Gson into an entity class. Tasks share no state: each holds its own delegate and builds a
 * new Gson per call. Only Follow, InsertMultimedia and Denounce let the caller choose the dialog
 * message.
 */
package com.zaltafen.wswrappers;

import com.google.gson.Gson;
import com.zaltafen.entities.Companies.CompanyBenefitList;
import com.zaltafen.entities.Companies.CompanyCommentList;
import com.zaltafen.entities.Companies.CompanyFull;
import com.zaltafen.entities.Companies.CompanyInterviewList;
import com.zaltafen.entities.Companies.CompanyList;
import com.zaltafen.entities.Companies.CompanyMultimediaList;
import com.zaltafen.entities.Companies.CompanySalaryList;
import com.zaltafen.entities.Companies.CompanyVacancyList;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.utilities.AsyncProgressHelper;
import com.zaltafen.utilities.JSONExceptionHelper;
import com.zaltafen.utilities.Serialize;
import com.zaltafen.wswrappers.entities.Candidates.FindVisualization;
import com.zaltafen.wswrappers.entities.Companies.Find;
import com.zaltafen.wswrappers.entities.Companies.FindComment;
import com.zaltafen.wswrappers.entities.Companies.FindInterview;
import com.zaltafen.wswrappers.entities.Companies.FindMultimedia;
import com.zaltafen.wswrappers.entities.Companies.FindSalary;

import org.json.JSONObject;

/**
 * Wrappers around the company web service methods. Each nested task posts its Params, serialized
 * to JSON, to one endpoint and hands the parsed result or the exception to an optional delegate.
 */
public class WSCompanies {

    /**
     * Loads the full profile of one company, by id or, when the id is unknown, by name.
     */
    public static class Read extends AsyncProgressHelper<Read.Params, CompanyFull, Exception> {

        /**
         * The callback target for this task. It may be null; onSuccess and onFailure both check
         * it, so with no delegate the result or the exception is simply dropped.
         */
        private IAsyncTaskHelper<CompanyFull> delegate;

        /**
         * This is the only way to create a Read, because the constructor is private. The dialog
         * message is fixed to an empty string here and is not taken from the caller.
         */
        public static Read getInstance(IAsyncTaskHelper<CompanyFull> delegate) {
            return new Read("", delegate);
        }

        /**
         * super must come first in a Java constructor, so the message reaches AsyncProgressHelper
         * before the delegate is stored.
         */
        private Read(String dialogmessage, IAsyncTaskHelper<CompanyFull> delegate) {
            super(dialogmessage);
            this.delegate = delegate;
        }

        /**
         * Only params[0] is used. Extra Params are ignored, and calling with none throws
         * ArrayIndexOutOfBoundsException before any request is sent. The last path segment of the
         * endpoint is Read, which matches the class name, as it does for every task here.
         */
        @Override
        protected CompanyFull run(Params... params) throws Exception {
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Company.asmx/Read", Serialize.getJSONObject(params[0]))
            );
            // The error check comes before d is read. When JSONExceptionHelper flags the reply,
            // run throws an Exception whose message is the full reply JSON, and Gson is never
            // reached.
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            // The reply is parsed twice: first as a JSONObject, then the text under d is parsed
            // again by Gson into CompanyFull. getString throws a JSONException if d is absent,
            // which also ends run with an exception.
            Gson gson = new Gson();
            CompanyFull company = gson.fromJson(response.getString("d"), CompanyFull.class);
            return company;
        }

        /**
         * Forwards only when a delegate is set. The value goes on exactly as run returned it, with
         * no null check of its own.
         */
        @Override
        protected void onSuccess(CompanyFull response) {
            if (delegate != null)
                delegate.onSuccess(response);
        }

        /**
         * run throws a plain Exception for service errors. The delegate therefore cannot tell them
         * apart from parse or other failures by exception type alone.
         */
        @Override
        protected void onFailure(Exception exception) {
            if (delegate != null)
                delegate.onFailure(exception);
        }

        /**
         * Only one of the keys is set: a null Name is left out of the body, an unset
         * IdCompany is sent as 0.
         */
        public static class Params {
            private long IdCompany;
            private String Name;

            public Params(long idCompany) {
                IdCompany = idCompany;
            }

            /**
             * new Params(null) compiles and picks this constructor, because null cannot convert to
             * the primitive long of the other one. IdCompany then stays 0.
             */
            public Params(String name) {
                Name = name;
            }
        }

    }

    /**
     * Toggles whether the candidate follows a company.
     */
    public static class Follow extends AsyncProgressHelper<Follow.Params, com.zaltafen.entities.Error, Exception> {

        /**
         * Typed to the project's Error entity. It is fully qualified because a bare Error would
         * mean java.lang.Error, which java.lang brings into scope implicitly.
         */
        private IAsyncTaskHelper<com.zaltafen.entities.Error> delegate;

        /**
         * Unlike most factories here, this one passes the caller's dialogmessage on to
         * AsyncProgressHelper.
         */
        public static Follow getInstance(String dialogmessage, IAsyncTaskHelper<com.zaltafen.entities.Error> delegate) {
            return new Follow(dialogmessage, delegate);
        }

        private Follow(String dialogmessage, IAsyncTaskHelper<com.zaltafen.entities.Error> delegate) {
            super(dialogmessage);
            this.delegate = delegate;
        }

        /**
         * onSuccess here receives an Error entity, and the delegate has to inspect it itself.
         * Reaching onSuccess only means the reply passed the JSONExceptionHelper check and
         * decoded.
         */
        @Override
        protected com.zaltafen.entities.Error run(Params... params) throws Exception {
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Company.asmx/Follow", Serialize.getJSONObject(params[0]))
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

        /**
         * Carries no flag for the direction of the toggle. The request holds just IdCompany.
         */
        public static class Params {
            private long IdCompany;

            public Params(long idCompany) {
                IdCompany = idCompany;
            }
        }

    }

    /**
     * Searches companies. The name shadows java.util.List inside WSCompanies.
     */
    public static class List extends AsyncProgressHelper<List.Params, CompanyList, Exception> {

        private IAsyncTaskHelper<CompanyList> delegate;

        /**
         * Because this class is named List, any code inside WSCompanies that needs java.util.List
         * must write its full name.
         */
        public static List getInstance(IAsyncTaskHelper<CompanyList> delegate) {
            return new List("", delegate);
        }

        private List(String dialogmessage, IAsyncTaskHelper<CompanyList> delegate) {
            super(dialogmessage);
            this.delegate = delegate;
        }

        /**
         * Everything the search uses reaches the service through Params.Find. run adds nothing of
         * its own to the body, so new criteria belong in Find, not here.
         */
        @Override
        protected CompanyList run(Params... params) throws Exception {
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Company.asmx/List", Serialize.getJSONObject(params[0]))
            );
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            // Decodes into CompanyList, the same result type as ListVisualizations, so one
            // delegate type can serve both tasks.
            CompanyList companies = gson.fromJson(response.getString("d"), CompanyList.class);
            return companies;
        }

        @Override
        protected void onSuccess(CompanyList response) {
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
             * The field shares its name with its type, and Java keeps the two apart. The import at
             * the top binds this Find to the company search entity, not the vacancy one.
             */
            private Find Find;

            public Params(Find find) {
                Find = find;
            }
        }

    }

    /**
     * Lists the companies that viewed the candidate's profile.
     */
    public static class ListVisualizations extends AsyncProgressHelper<ListVisualizations.Params, CompanyList, Exception> {

        private IAsyncTaskHelper<CompanyList> delegate;

        /**
         * Like Read, this factory always uses an empty dialog message.
         */
        public static ListVisualizations getInstance(IAsyncTaskHelper<CompanyList> delegate) {
            return new ListVisualizations("", delegate);
        }

        private ListVisualizations(String dialogmessage, IAsyncTaskHelper<CompanyList> delegate) {
            super(dialogmessage);
            this.delegate = delegate;
        }

        /**
         * The reply goes through the same check and Gson step as List and yields a CompanyList. A
         * delegate shared by both tasks can tell the results apart only by which task it started.
         */
        @Override
        protected CompanyList run(Params... params) throws Exception {
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Company.asmx/ListVisualizations", Serialize.getJSONObject(params[0]))
            );
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            CompanyList companies = gson.fromJson(response.getString("d"), CompanyList.class);
            return companies;
        }

        @Override
        protected void onSuccess(CompanyList response) {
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
             * FindVisualization comes from the Candidates entity package. It is the only Params
             * type in this file built on a candidate-side class.
             */
            private FindVisualization Find;

            public Params(FindVisualization find) {
                Find = find;
            }
        }

    }

    /**
     * Lists one page of the evaluations (comments) of a company.
     */
    public static class ListComments extends AsyncProgressHelper<ListComments.Params, CompanyCommentList, Exception> {

        private IAsyncTaskHelper<CompanyCommentList> delegate;

        public static ListComments getInstance(IAsyncTaskHelper<CompanyCommentList> delegate) {
            return new ListComments("", delegate);
        }

        private ListComments(String dialogmessage, IAsyncTaskHelper<CompanyCommentList> delegate) {
            super(dialogmessage);
            this.delegate = delegate;
        }

        /**
         * The task keeps no page state of its own. The next page is asked for by building a new
         * FindComment and sending it in fresh Params.
         */
        @Override
        protected CompanyCommentList run(Params... params) throws Exception {
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Company.asmx/ListComments", Serialize.getJSONObject(params[0]))
            );
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            // If the d text is not valid JSON for CompanyCommentList, Gson throws a
            // JsonSyntaxException. run lets it propagate like any other failure.
            CompanyCommentList comments = gson.fromJson(response.getString("d"), CompanyCommentList.class);
            return comments;
        }

        @Override
        protected void onSuccess(CompanyCommentList response) {
            if (delegate != null)
                delegate.onSuccess(response);
        }

        @Override
        protected void onFailure(Exception exception) {
            if (delegate != null)
                delegate.onFailure(exception);
        }

        public static class Params {
            private FindComment Find;

            public Params(FindComment find) {
                Find = find;
            }
        }

    }

    /**
     * Lists one page of the interviews candidates reported for a company.
     */
    public static class ListInterviews extends AsyncProgressHelper<ListInterviews.Params, CompanyInterviewList, Exception> {

        private IAsyncTaskHelper<CompanyInterviewList> delegate;

        public static ListInterviews getInstance(IAsyncTaskHelper<CompanyInterviewList> delegate) {
            return new ListInterviews("", delegate);
        }

        private ListInterviews(String dialogmessage, IAsyncTaskHelper<CompanyInterviewList> delegate) {
            super(dialogmessage);
            this.delegate = delegate;
        }

        /**
         * The request path is the same as in the other list tasks. Only the endpoint name, the
         * Params type and the entity class differ, so a change to error handling must be copied
         * into each.
         */
        @Override
        protected CompanyInterviewList run(Params... params) throws Exception {
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Company.asmx/ListInterviews", Serialize.getJSONObject(params[0]))
            );
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            // A Gson instance is built per call and nothing is cached between runs. Two tasks
            // running at once therefore share no parser state.
            CompanyInterviewList interviews = gson.fromJson(response.getString("d"), CompanyInterviewList.class);
            return interviews;
        }

        @Override
        protected void onSuccess(CompanyInterviewList response) {
            if (delegate != null)
                delegate.onSuccess(response);
        }

        @Override
        protected void onFailure(Exception exception) {
            if (delegate != null)
                delegate.onFailure(exception);
        }

        public static class Params {
            private FindInterview Find;

            public Params(FindInterview find) {
                Find = find;
            }
        }

    }

    /**
     * Lists one page of salaries, of a company or of a job.
     */
    public static class ListSalaries extends AsyncProgressHelper<ListSalaries.Params, CompanySalaryList, Exception> {

        private IAsyncTaskHelper<CompanySalaryList> delegate;

        public static ListSalaries getInstance(IAsyncTaskHelper<CompanySalaryList> delegate) {
            return new ListSalaries("", delegate);
        }

        private ListSalaries(String dialogmessage, IAsyncTaskHelper<CompanySalaryList> delegate) {
            super(dialogmessage);
            this.delegate = delegate;
        }

        /**
         * Whether the page belongs to a company or a job is decided by the FindSalary contents
         * alone. run sends it unchanged.
         */
        @Override
        protected CompanySalaryList run(Params... params) throws Exception {
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Company.asmx/ListSalaries", Serialize.getJSONObject(params[0]))
            );
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            // The delegate type must match CompanySalaryList. Passing a handler typed for another
            // list class is caught at compile time by the generic on getInstance.
            CompanySalaryList salaries = gson.fromJson(response.getString("d"), CompanySalaryList.class);
            return salaries;
        }

        @Override
        protected void onSuccess(CompanySalaryList response) {
            if (delegate != null)
                delegate.onSuccess(response);
        }

        @Override
        protected void onFailure(Exception exception) {
            if (delegate != null)
                delegate.onFailure(exception);
        }

        public static class Params {
            private FindSalary Find;

            public Params(FindSalary find) {
                Find = find;
            }
        }

    }

    /**
     * Lists one page of a company's vacancies with the jobs and locations to filter them by.
     */
    public static class ListVacancies extends AsyncProgressHelper<ListVacancies.Params, CompanyVacancyList, Exception> {

        private IAsyncTaskHelper<CompanyVacancyList> delegate;

        public static ListVacancies getInstance(IAsyncTaskHelper<CompanyVacancyList> delegate) {
            return new ListVacancies("", delegate);
        }

        private ListVacancies(String dialogmessage, IAsyncTaskHelper<CompanyVacancyList> delegate) {
            super(dialogmessage);
            this.delegate = delegate;
        }

        /**
         * This task lives in WSCompanies but posts a vacancy Find. The reply still decodes into
         * CompanyVacancyList.
         */
        @Override
        protected CompanyVacancyList run(Params... params) throws Exception {
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Company.asmx/ListVacancies", Serialize.getJSONObject(params[0]))
            );
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            CompanyVacancyList vacancies = gson.fromJson(response.getString("d"), CompanyVacancyList.class);
            return vacancies;
        }

        @Override
        protected void onSuccess(CompanyVacancyList response) {
            if (delegate != null)
                delegate.onSuccess(response);
        }

        @Override
        protected void onFailure(Exception exception) {
            if (delegate != null)
                delegate.onFailure(exception);
        }

        /**
         * A vacancy Find, not the company Find imported above.
         */
        public static class Params {
            /**
             * Written fully qualified because the import already binds the simple name Find to the
             * company Find. Importing both under the same simple name would not compile.
             */
            private com.zaltafen.wswrappers.entities.Vacancies.Find Find;

            public Params(com.zaltafen.wswrappers.entities.Vacancies.Find find) {
                Find = find;
            }
        }

    }

    /**
     * Lists the benefits a company offers.
     */
    public static class ListBenefits extends AsyncProgressHelper<ListBenefits.Params, CompanyBenefitList, Exception> {

        private IAsyncTaskHelper<CompanyBenefitList> delegate;

        public static ListBenefits getInstance(IAsyncTaskHelper<CompanyBenefitList> delegate) {
            return new ListBenefits("", delegate);
        }

        private ListBenefits(String dialogmessage, IAsyncTaskHelper<CompanyBenefitList> delegate) {
            super(dialogmessage);
            this.delegate = delegate;
        }

        /**
         * This is the only list task whose Params is a bare company id rather than a Find object.
         * It therefore carries no page or filter settings.
         */
        @Override
        protected CompanyBenefitList run(Params... params) throws Exception {
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Company.asmx/ListBenefits", Serialize.getJSONObject(params[0]))
            );
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            CompanyBenefitList benefits = gson.fromJson(response.getString("d"), CompanyBenefitList.class);
            return benefits;
        }

        @Override
        protected void onSuccess(CompanyBenefitList response) {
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
             * A long, as in Read and Follow. run does not check it, so a 0 passed by the caller is
             * sent as 0.
             */
            private long IdCompany;

            public Params(long idCompany) {
                IdCompany = idCompany;
            }
        }

    }

    /**
     * Lists one page of the photos of a company.
     */
    public static class ListMultimedias extends AsyncProgressHelper<ListMultimedias.Params, CompanyMultimediaList, Exception> {

        private IAsyncTaskHelper<CompanyMultimediaList> delegate;

        public static ListMultimedias getInstance(IAsyncTaskHelper<CompanyMultimediaList> delegate) {
            return new ListMultimedias("", delegate);
        }

        private ListMultimedias(String dialogmessage, IAsyncTaskHelper<CompanyMultimediaList> delegate) {
            super(dialogmessage);
            this.delegate = delegate;
        }

        /**
         * This task only reads. Uploads go through InsertMultimedia, which posts to its own
         * endpoint.
         */
        @Override
        protected CompanyMultimediaList run(Params... params) throws Exception {
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Company.asmx/ListMultimedias", Serialize.getJSONObject(params[0]))
            );
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            CompanyMultimediaList multimedias = gson.fromJson(response.getString("d"), CompanyMultimediaList.class);
            return multimedias;
        }

        @Override
        protected void onSuccess(CompanyMultimediaList response) {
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
             * FindMultimedia holds the criteria for the page. The task adds nothing to it.
             */
            private FindMultimedia Find;

            public Params(FindMultimedia find) {
                Find = find;
            }
        }

    }

    /**
     * Records the candidate's vote on a comment (type 1) or an interview (type 3). An Error
     * id of 0 means the vote was stored.
     */
    public static class InsertHit extends AsyncProgressHelper<InsertHit.Params, com.zaltafen.entities.Error, Exception> {

        private IAsyncTaskHelper<com.zaltafen.entities.Error> delegate;

        public static InsertHit getInstance(IAsyncTaskHelper<com.zaltafen.entities.Error> delegate) {
            return new InsertHit("", delegate);
        }

        private InsertHit(String dialogmessage, IAsyncTaskHelper<com.zaltafen.entities.Error> delegate) {
            super(dialogmessage);
            this.delegate = delegate;
        }

        /**
         * The vote itself is stored by the service. run reports what the service put in the Error
         * entity, and throws only for replies that JSONExceptionHelper flags or that fail to
         * parse.
         */
        @Override
        protected com.zaltafen.entities.Error run(Params... params) throws Exception {
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Company.asmx/InsertHit", Serialize.getJSONObject(params[0]))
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
             * Id is an int here, while Denounce takes a long id for the same comment and interview
             * items. Passing a long from there into this constructor needs an explicit narrowing
             * cast.
             */
            private int Id;
            private short IdType;
            private short Hit;

            /**
             * The two shorts must be cast at the call site, because int literals do not narrow in
             * method arguments. For example, new Params(42, (short) 1, (short) 1) sends Id 42,
             * IdType 1 and Hit 1.
             */
            public Params(int id, short idType, short hit) {
                Id = id;
                IdType = idType;
                Hit = hit;
            }
        }

    }

    /**
     * Uploads a photo of a company with its description. An Error id of 0 means the photo
     * waits for moderation; any other id carries the message to show.
     */
    public static class InsertMultimedia extends AsyncProgressHelper<InsertMultimedia.Params, com.zaltafen.entities.Error, Exception> {

        private IAsyncTaskHelper<com.zaltafen.entities.Error> delegate;

        /**
         * Takes a dialog message from the caller, like Follow and Denounce, so the caller decides
         * what the progress dialog shows during the upload.
         */
        public static InsertMultimedia getInstance(String dialogmessage, IAsyncTaskHelper<com.zaltafen.entities.Error> delegate) {
            return new InsertMultimedia(dialogmessage, delegate);
        }

        private InsertMultimedia(String dialogmessage, IAsyncTaskHelper<com.zaltafen.entities.Error> delegate) {
            super(dialogmessage);
            this.delegate = delegate;
        }

        /**
         * Data is part of the Params serialized here. The image therefore goes in the same single
         * request as the description and company id.
         */
        @Override
        protected com.zaltafen.entities.Error run(Params... params) throws Exception {
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Company.asmx/InsertMultimedia", Serialize.getJSONObject(params[0]))
            );
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            // The returned Error is the only signal of how the upload was handled. The delegate
            // must read its id, since no exception is thrown for a reply that passes the check.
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
         * Data holds the image file, one byte per element, as read by Files.getFileArray.
         */
        public static class Params {
            private long IdCompany;
            private String Description;
            /**
             * Stored as int[] rather than byte[], with one byte of the file per element. A
             * 50,000-byte image becomes 50,000 ints, about 200,000 bytes held in memory.
             */
            private int[] Data;

            public Params(long idCompany, String description, int[] data) {
                IdCompany = idCompany;
                Description = description;
                // Keeps the caller's array reference, not a copy. Changing the array before run
                // serializes it changes what is uploaded.
                Data = data;
            }
        }

    }

    /**
     * Reports an evaluation, an interview or a photo of a company as improper. An Error id of 0
     * means the report was stored; any other id carries the message to show.
     */
    public static class Denounce extends AsyncProgressHelper<Denounce.Params, com.zaltafen.entities.Error, Exception> {

        private IAsyncTaskHelper<com.zaltafen.entities.Error> delegate;

        public static Denounce getInstance(String dialogmessage, IAsyncTaskHelper<com.zaltafen.entities.Error> delegate) {
            return new Denounce(dialogmessage, delegate);
        }

        private Denounce(String dialogmessage, IAsyncTaskHelper<com.zaltafen.entities.Error> delegate) {
            super(dialogmessage);
            this.delegate = delegate;
        }

        @Override
        protected com.zaltafen.entities.Error run(Params... params) throws Exception {
            // The report is sent as given. run does not check that Url is set for a photo, that Id
            // is set for the other types, or that Reason is present.
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Company.asmx/Denounce", Serialize.getJSONObject(params[0]))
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

        /**
         * IdType tells what is reported, with the type codes of InsertHit: 1 an evaluation and 3 an
         * interview, both by Id; 5 a photo, which has no id and is known by its Url.
         */
        public static class Params {
            private short IdType;
            /**
             * For a photo the caller must still pass some number, such as 0, because a primitive
             * long cannot be null.
             */
            private long Id;
            private String Url;
            private String Reason;

            /**
             * new Params((short) 5, 0, url, reason) reports a photo by its Url. new Params((short)
             * 3, 1234, null, reason) reports interview 1234, with the int literal widening to long
             * on its own.
             */
            public Params(short idType, long id, String url, String reason) {
                IdType = idType;
                Id = id;
                Url = url;
                Reason = reason;
            }
        }

    }

}
