/*
 * Builds one task class for each candidate web method. Each task sends params[0] through
 * Serialize, so its private field names become the JSON keys, then through the shared WSHandler to
 * the method's URL. It throws the whole reply when JSONExceptionHelper flags it, and otherwise
 * decodes the text under key d with Gson. The shared state is Singleton: many Params constructors
 * read the candidate id from it, so a Params keeps the id current when it was built. Only Read and
 * Counters write their replies back into Singleton, and they do so before returning. Tasks
 * extending AsyncProgressHelper take a dialog message; those extending AsyncHelper take none.
 */
package com.zaltafen.wswrappers;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltafen.entities.Candidates.Candidate;
import com.zaltafen.entities.Candidates.Experience;
import com.zaltafen.entities.Candidates.Interview;
import com.zaltafen.entities.Candidates.Knowledge;
import com.zaltafen.entities.Candidates.Language;
import com.zaltafen.entities.Candidates.Preference;
import com.zaltafen.entities.Candidates.Skill;
import com.zaltafen.entities.Candidates.Studie;
import com.zaltafen.entities.Counter;
import com.zaltafen.entities.Dictionaries.LocationAbsolute;
import com.zaltafen.entities.Error;
import com.zaltafen.entities.Vacancies.VacancyList;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.AsyncHelper;
import com.zaltafen.utilities.AsyncProgressHelper;
import com.zaltafen.utilities.JSONExceptionHelper;
import com.zaltafen.utilities.Serialize;
import com.zaltafen.wswrappers.entities.Candidates.Candidate_Interview;
import com.zaltafen.wswrappers.entities.Candidates.Candidate_Interview_Question;
import com.zaltafen.wswrappers.entities.Candidates.Candidate_Interview_Step;
import com.zaltafen.wswrappers.entities.Candidates.Candidate_Multimedia;
import com.zaltafen.wswrappers.entities.Vacancies.Find;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

/**
 * Wrappers around the candidate web service methods. Each nested task posts its Params, serialized
 * to JSON, to one endpoint and hands the parsed result or the exception to an optional delegate.
 * Params that act on the signed-in candidate take IdCandidate from Singleton when they are built.
 */
public class WSCandidates {

    /**
     * Reloads the signed-in candidate and stores it in Singleton. A reply whose error id is not 0
     * is turned into a failure, since the caller does not check it.
     */
    public static class Read extends AsyncHelper<Void, Candidate, Exception> {

        /**
         * Null when the no-argument getInstance is used. The candidate is still stored in
         * Singleton in that case, so that form refreshes the stored candidate without a listener.
         */
        private IAsyncTaskHelper<Candidate> delegate;

        public static Read getInstance() {
            return new Read(null);
        }

        /**
         * Same task, but the stored result is also forwarded to the caller's listener.
         */
        public static Read getInstance(IAsyncTaskHelper<Candidate> delegate) {
            return new Read(delegate);
        }

        private Read(IAsyncTaskHelper<Candidate> delegate) {
            this.delegate = delegate;
        }

        @Override
        protected Candidate run(Void... params) throws Exception {
            // Params is built here, while run executes, so the request carries the candidate id
            // current at that moment rather than when the task was created. Any arguments given to
            // execute are ignored.
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Candidate.asmx/Read", Serialize.getJSONObject(new Params()))
            );
            // Checked before the reply is decoded, so a flagged reply never reaches the candidate
            // stored in Singleton.
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            Candidate result = gson.fromJson(response.getString("d"), Candidate.class);
            // Checked before anything is stored, so a refused reply never reaches Singleton. A
            // reply with no Error object counts as success, and the error description becomes the
            // exception message.
            if (result.getError() != null && result.getError().getId() != 0)
                throw new Exception(result.getError().getDescription());
            // The stored candidate first receives the reply through update, and save follows.
            // Swapping the two calls would save the state from before the reply.
            Singleton.getCandidate().update(result);
            Singleton.getCandidate().save();
            // The decoded reply itself is returned, not Singleton's candidate, so a delegate
            // receives the server copy.
            return result;
        }

        @Override
        protected void onSuccess(Candidate response) {
            if (delegate != null)
                delegate.onSuccess(response);
        }

        @Override
        protected void onFailure(Exception exception) {
            if (delegate != null)
                delegate.onFailure(exception);
        }

        /**
         * Built by run: callers execute the task without params.
         */
        private static class Params {
            /**
             * Gson writes this private field under the key IdCandidate; no getter is needed.
             */
            private long IdCandidate;

            private Params() {
                IdCandidate = Singleton.getCandidate().getIdCandidate();
            }
        }

    }

    /**
     * Reloads the signed-in candidate's counters (unread messages, visualizations, sends left...)
     * and puts them into Singleton's candidate counters, keyed by counter id.
     */
    public static class Counters extends AsyncHelper<Counters.Params, List<Counter>, Exception> {

        /**
         * The only factory passes null, so this is always null and the task's whole effect is on
         * Singleton's counters.
         */
        private IAsyncTaskHelper<List<Counter>> delegate;

        public static Counters getInstance() {
            return new Counters(null);
        }

        private Counters(IAsyncTaskHelper<List<Counter>> delegate) {
            this.delegate = delegate;
        }

        @Override
        protected List<Counter> run(Params... params) throws Exception {
            // Unlike Read, the Params come from the caller, so execute must be given one, for
            // example new Params().
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Candidate.asmx/Counters", Serialize.getJSONObject(params[0]))
            );
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the List<Counter> element type that erasure
            // drops. With a plain List class, Gson would build generic maps instead of Counter
            // objects.
            Type t = new TypeToken<List<Counter>>() {
            }.getType();
            List<Counter> result = gson.fromJson(response.getString("d"), t);
            // Stored before returning, like Read, so a caller waiting on the task reads the new
            // values.
            Singleton.getCounters().getCandidate().clear();
            // Clearing first means a counter missing from the reply disappears instead of keeping
            // its old value. If the reply holds two entries with the same id, the later one
            // replaces the earlier.
            for (Counter counter : result)
                Singleton.getCounters().getCandidate().put(counter.getId(), counter);
            return result;
        }

        @Override
        protected void onSuccess(List<Counter> response) {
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

            public Params() {
                // Read when the caller builds the Params, not when the task runs.
                IdCandidate = Singleton.getCandidate().getIdCandidate();
            }
        }

    }

    /**
     * Tells whether an email already belongs to a candidate.
     */
    public static class Exist extends AsyncProgressHelper<Exist.Params, Boolean, Exception> {

        private IAsyncTaskHelper<Boolean> delegate;

        public static Exist getInstance(String dialogmessage, IAsyncTaskHelper<Boolean> delegate) {
            return new Exist(dialogmessage, delegate);
        }

        private Exist(String dialogmessage, IAsyncTaskHelper<Boolean> delegate) {
            super(dialogmessage);
            this.delegate = delegate;
        }

        @Override
        protected Boolean run(Params... params) throws Exception {
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Candidate.asmx/Exist", Serialize.getJSONObject(params[0]))
            );
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            // The d value decodes to a Boolean, with JSON true meaning the email is already in
            // use.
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
             * Sent exactly as given; no trimming or case change happens here.
             */
            private String Email;

            public Params(String email) {
                Email = email;
            }
        }

    }

    /**
     * Resolves a location, by coordinates or by CEP, into the full location with its CEP.
     */
    public static class GetLocation extends AsyncHelper<GetLocation.Params, LocationAbsolute, Exception> {

        private IAsyncTaskHelper<LocationAbsolute> delegate;

        /**
         * Without a delegate the lookup still runs, but its result goes nowhere.
         */
        public static GetLocation getInstance() {
            return new GetLocation(null);
        }

        public static GetLocation getInstance(IAsyncTaskHelper<LocationAbsolute> delegate) {
            return new GetLocation(delegate);
        }

        private GetLocation(IAsyncTaskHelper<LocationAbsolute> delegate) {
            this.delegate = delegate;
        }

        @Override
        protected LocationAbsolute run(Params... params) throws Exception {
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Candidate.asmx/GetLocation", Serialize.getJSONObject(params[0]))
            );
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            // Returned as decoded; unlike Read, nothing here is written to Singleton.
            LocationAbsolute result = gson.fromJson(response.getString("d"), LocationAbsolute.class);
            return result;
        }

        @Override
        protected void onSuccess(LocationAbsolute response) {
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
             * The caller fills either coordinates or a CEP in this object. Gson leaves out its
             * null fields but writes primitive ones, zero included.
             */
            private LocationAbsolute Location;

            public Params(LocationAbsolute location) {
                Location = location;
            }
        }

    }

    /**
     * Finds the CEP of a location given by its state, city and locality ids.
     */
    public static class GetCEP extends AsyncHelper<GetCEP.Params, LocationAbsolute, Exception> {

        private IAsyncTaskHelper<LocationAbsolute> delegate;

        public static GetCEP getInstance(IAsyncTaskHelper<LocationAbsolute> delegate) {
            return new GetCEP(delegate);
        }

        private GetCEP(IAsyncTaskHelper<LocationAbsolute> delegate) {
            this.delegate = delegate;
        }

        @Override
        protected LocationAbsolute run(Params... params) throws Exception {
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Candidate.asmx/GetCEP", Serialize.getJSONObject(params[0]))
            );
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            LocationAbsolute result = gson.fromJson(response.getString("d"), LocationAbsolute.class);
            return result;
        }

        @Override
        protected void onSuccess(LocationAbsolute response) {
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
             * Plain ints, so all three keys are always sent. An id left at 0 is sent as 0, not
             * omitted.
             */
            private int IdLocation2;
            private int IdLocation3;
            private int IdLocation5;

            public Params(int idLocation2, int idLocation3, int idLocation5) {
                IdLocation2 = idLocation2;
                IdLocation3 = idLocation3;
                IdLocation5 = idLocation5;
            }
        }

    }

    /**
     * Registers a new candidate. The reply is the created candidate, password included, or a
     * candidate carrying only a non-zero error.
     */
    public static class Insert extends AsyncProgressHelper<Insert.Params, Candidate, Exception> {

        private IAsyncTaskHelper<Candidate> delegate;

        public static Insert getInstance(String dialogmessage, IAsyncTaskHelper<Candidate> delegate) {
            return new Insert(dialogmessage, delegate);
        }

        private Insert(String dialogmessage, IAsyncTaskHelper<Candidate> delegate) {
            super(dialogmessage);
            this.delegate = delegate;
        }

        @Override
        protected Candidate run(Params... params) throws Exception {
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Candidate.asmx/Insert", Serialize.getJSONObject(params[0]))
            );
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            // run does not inspect the error, so a candidate carrying only a non-zero error
            // reaches the caller as a normal result, and nothing is stored in Singleton.
            Candidate result = gson.fromJson(response.getString("d"), Candidate.class);
            return result;
        }

        @Override
        protected void onSuccess(Candidate response) {
            if (delegate != null)
                delegate.onSuccess(response);
        }

        @Override
        protected void onFailure(Exception exception) {
            if (delegate != null)
                delegate.onFailure(exception);
        }

        public static class Params {
            private String Email;
            private String Name;
            /**
             * Nested as a JSON object using LocationAbsolute's own field names.
             */
            private LocationAbsolute Location;
            private String Job;

            public Params(String email, String name, LocationAbsolute location, String job) {
                Email = email;
                Name = name;
                Location = location;
                Job = job;
            }
        }

    }

    /**
     * Signs a candidate in with email and password. The reply is the candidate, password included,
     * or a candidate carrying only a non-zero error (500 wrong email or password, 501 the email
     * belongs to a company).
     */
    public static class Login extends AsyncProgressHelper<Login.Params, Candidate, Exception> {

        private IAsyncTaskHelper<Candidate> delegate;

        public static Login getInstance(String dialogmessage, IAsyncTaskHelper<Candidate> delegate) {
            return new Login(dialogmessage, delegate);
        }

        private Login(String dialogmessage, IAsyncTaskHelper<Candidate> delegate) {
            super(dialogmessage);
            this.delegate = delegate;
        }

        @Override
        protected Candidate run(Params... params) throws Exception {
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Candidate.asmx/Login", Serialize.getJSONObject(params[0]))
            );
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            // Unlike Read, an error such as 500 or 501 is not thrown here. The candidate comes
            // back as the normal result, and the caller must check its error before treating it as
            // signed in.
            Candidate result = gson.fromJson(response.getString("d"), Candidate.class);
            return result;
        }

        @Override
        protected void onSuccess(Candidate response) {
            if (delegate != null)
                delegate.onSuccess(response);
        }

        @Override
        protected void onFailure(Exception exception) {
            if (delegate != null)
                delegate.onFailure(exception);
        }

        public static class Params {
            private String Email;
            /**
             * Sent in the body as given, under the key Password.
             */
            private String Password;

            public Params(String email, String password) {
                Email = email;
                Password = password;
            }
        }

    }

    /**
     * Activates (validates) a candidate account from the link sent by email. Error id 561 means
     * the account was activated; other ids carry the message to show.
     */
    public static class Activate extends AsyncHelper<Activate.Params, Error, Exception> {

        /**
         * Error here is com.zaltafen.entities.Error. Its single-type import above shadows
         * java.lang.Error everywhere in this file.
         */
        private IAsyncTaskHelper<Error> delegate;

        public static Activate getInstance(IAsyncTaskHelper<Error> delegate) {
            return new Activate(delegate);
        }

        private Activate(IAsyncTaskHelper<Error> delegate) {
            this.delegate = delegate;
        }

        @Override
        protected Error run(Params... params) throws Exception {
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Candidate.asmx/Activate", Serialize.getJSONObject(params[0]))
            );
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            // Id 561 and every other id come back unchanged as the result; run never turns an
            // Error into a failure.
            Error result = gson.fromJson(response.getString("d"), Error.class);
            return result;
        }

        @Override
        protected void onSuccess(Error response) {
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
             * Supplied by the caller instead of read from Singleton, so this request does not
             * depend on a signed-in candidate.
             */
            private long IdUser;

            public Params(long idUser) {
                IdUser = idUser;
            }
        }

    }

    /**
     * Sends the signed-in candidate the validation email again.
     */
    public static class Validate extends AsyncProgressHelper<Void, Boolean, Exception> {

        private IAsyncTaskHelper<Boolean> delegate;

        public static Validate getInstance(String dialogmessage, IAsyncTaskHelper<Boolean> delegate) {
            return new Validate(dialogmessage, delegate);
        }

        private Validate(String dialogmessage, IAsyncTaskHelper<Boolean> delegate) {
            super(dialogmessage);
            this.delegate = delegate;
        }

        @Override
        protected Boolean run(Void... params) throws Exception {
            // Typed on Void like Read: the task is executed without arguments, and the id is read
            // from Singleton when run starts.
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Candidate.asmx/Validate", Serialize.getJSONObject(new Params()))
            );
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            // JSON true decodes to Boolean.TRUE, which is then passed to the listener.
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
         * Built by run: callers execute the task without params.
         */
        private static class Params {
            private long IdCandidate;

            private Params() {
                IdCandidate = Singleton.getCandidate().getIdCandidate();
            }
        }

    }

    /**
     * Sends the password reminder to an email. Error id 0 means sent.
     */
    public static class Remember extends AsyncProgressHelper<Remember.Params, Error, Exception> {

        private IAsyncTaskHelper<Error> delegate;

        public static Remember getInstance(String dialogmessage, IAsyncTaskHelper<Error> delegate) {
            return new Remember(dialogmessage, delegate);
        }

        private Remember(String dialogmessage, IAsyncTaskHelper<Error> delegate) {
            super(dialogmessage);
            this.delegate = delegate;
        }

        @Override
        protected Error run(Params... params) throws Exception {
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Candidate.asmx/Remember", Serialize.getJSONObject(params[0]))
            );
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            Error result = gson.fromJson(response.getString("d"), Error.class);
            return result;
        }

        @Override
        protected void onSuccess(Error response) {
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
             * The email is the only key. Nothing is read from Singleton, so this request does not
             * need a signed-in candidate.
             */
            private String Email;

            public Params(String email) {
                Email = email;
            }
        }

    }

    /**
     * Updates part of the signed-in candidate and replies with the updated candidate, whose error
     * id is not 0 when the change was refused. Only the fields set by the constructor used are
     * sent; the others stay null and are left as they are on the server.
     */
    public static class Update extends AsyncProgressHelper<Update.Params, Candidate, Exception> {

        private IAsyncTaskHelper<Candidate> delegate;

        public static Update getInstance(String dialogmessage, IAsyncTaskHelper<Candidate> delegate) {
            return new Update(dialogmessage, delegate);
        }

        private Update(String dialogmessage, IAsyncTaskHelper<Candidate> delegate) {
            super(dialogmessage);
            this.delegate = delegate;
        }

        @Override
        protected Candidate run(Params... params) throws Exception {
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Candidate.asmx/Update", Serialize.getJSONObject(params[0]))
            );
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            Candidate result = gson.fromJson(response.getString("d"), Candidate.class);
            // Returned without Read's error check and without touching Singleton. Deciding whether
            // to store the updated candidate is left to the caller.
            return result;
        }

        @Override
        protected void onSuccess(Candidate response) {
            if (delegate != null)
                delegate.onSuccess(response);
        }

        @Override
        protected void onFailure(Exception exception) {
            if (delegate != null)
                delegate.onFailure(exception);
        }

        /**
         * The no-argument form sends IdCandidate alone, which confirms the current email as
         * correct. IdStatus is a byte and IdVisibility an int, which is how the two one-number
         * constructors are told apart.
         */
        public static class Params {
            /**
             * The only primitive field, so the id goes out in every request. Every other field is
             * a wrapper, array, string, list or object that stays null unless a constructor sets
             * it, and Gson then leaves it out.
             */
            private long IdCandidate;
            private String Email;
            private String Password;
            /**
             * Gson writes each element as a JSON number, so the body holds a numeric array; a null
             * array leaves the key out.
             */
            private int[] Photo;
            private Integer IdVisibility;
            private Byte IdStatus;
            private Integer IdGenderIdentity;
            private Integer IdSexualOrientation;
            private Integer IdRace;
            private List<Integer> Deficiencies;
            private String DeficiencyInformation;
            private List<Candidate_Multimedia> Documents;
            private List<Knowledge> Knowledges;
            private String Name;
            private String Surname;
            private String Job;
            private String Resume;
            private Byte IdSex;
            private String BirthDate;
            private Integer IdMaritalStatus;
            private Integer IdNationality;
            private Integer IdDocumentType;
            private String CPF;
            private String Phone1;
            private String Phone2;
            private String CEP;
            private String Address;
            /**
             * Integer so that it can be absent. The personal-data constructor always sets it, so
             * there it is sent even when it is 0.
             */
            private Integer Number;
            private String Complement;
            private Integer IdLocation2;
            private Long IdLocation3;
            private List<Integer> Vehicles;
            private List<Integer> Licenses;
            private Preference Preference;

            /**
             * Every other constructor calls this one first, so IdCandidate is set from Singleton
             * in every Params, whichever constructor is used.
             */
            public Params() {
                IdCandidate = Singleton.getCandidate().getIdCandidate();
            }

            /**
             * Either value may be null, and that key is then left out of the body.
             */
            public Params(String email, String password) {
                this();
                Email = email;
                Password = password;
            }

            /**
             * An empty array deletes the photo.
             */
            public Params(int[] photo) {
                this();
                Photo = photo;
            }

            /**
             * new Params(3) picks this int constructor, since 3 is an int literal. Reaching the
             * byte constructor below needs an explicit cast, as in new Params((byte) 3).
             */
            public Params(int idVisibility) {
                this();
                IdVisibility = idVisibility;
            }

            public Params(byte idStatus) {
                this();
                IdStatus = idStatus;
            }

            /**
             * All three keys are sent together, each boxed from an int, so none can be left out; 0
             * is sent as 0.
             */
            public Params(int idGenderIdentity, int idSexualOrientation, int idRace) {
                this();
                IdGenderIdentity = idGenderIdentity;
                IdSexualOrientation = idSexualOrientation;
                IdRace = idRace;
            }

            /**
             * Any of the three may be null and is then omitted. For example, passing a list of
             * deficiency ids with null information and null documents sends only Deficiencies
             * besides IdCandidate.
             */
            public Params(List<Integer> deficiencies, String information, List<Candidate_Multimedia> documents) {
                this();
                Deficiencies = deficiencies;
                DeficiencyInformation = information;
                Documents = documents;
            }

            /**
             * The list replaces all of the candidate's knowledges.
             */
            public Params(List<Knowledge> knowledges) {
                this();
                Knowledges = knowledges;
            }

            /**
             * The personal data of the candidate, all sent together.
             */
            public Params(String name, String surname, String job, String resume, byte idSex, String birthDate,
                          int idMaritalStatus, int idNationality, int idDocumentType, String cpf, String phone1,
                          String phone2, String cep, String address, int number, String complement,
                          int idLocation2, long idLocation3, List<Integer> vehicles, List<Integer> licenses) {
                // Sets twenty fields at once. The primitive parameters (idSex, idMaritalStatus,
                // idNationality, idDocumentType, number, idLocation2, idLocation3) are boxed and
                // therefore always sent. Null strings and lists are left out.
                this();
                Name = name;
                Surname = surname;
                Job = job;
                Resume = resume;
                IdSex = idSex;
                // Passed through as text in whatever format the caller built; no parsing or
                // checking happens here.
                BirthDate = birthDate;
                IdMaritalStatus = idMaritalStatus;
                IdNationality = idNationality;
                IdDocumentType = idDocumentType;
                CPF = cpf;
                Phone1 = phone1;
                Phone2 = phone2;
                CEP = cep;
                Address = address;
                Number = number;
                Complement = complement;
                IdLocation2 = idLocation2;
                IdLocation3 = idLocation3;
                Vehicles = vehicles;
                Licenses = licenses;
            }

            /**
             * The whole preference (objectives, travel, locations and categories) replaces the
             * candidate's.
             */
            public Params(Preference preference) {
                this();
                Preference = preference;
            }
        }

    }

    /**
     * Asks to change the signed-in candidate's email; the server mails a confirmation link to the
     * new address. Error id 1 carries the message to show.
     */
    public static class UpdateEmail extends AsyncProgressHelper<UpdateEmail.Params, Error, Exception> {

        private IAsyncTaskHelper<Error> delegate;

        public static UpdateEmail getInstance(String dialogmessage, IAsyncTaskHelper<Error> delegate) {
            return new UpdateEmail(dialogmessage, delegate);
        }

        private UpdateEmail(String dialogmessage, IAsyncTaskHelper<Error> delegate) {
            super(dialogmessage);
            this.delegate = delegate;
        }

        @Override
        protected Error run(Params... params) throws Exception {
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Candidate.asmx/UpdateEmail", Serialize.getJSONObject(params[0]))
            );
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            // Error id 1 is returned as a normal result, not thrown; run treats every decoded
            // Error the same way.
            Error result = gson.fromJson(response.getString("d"), Error.class);
            return result;
        }

        @Override
        protected void onSuccess(Error response) {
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
            private String Email;

            public Params(String email) {
                // Read while the Params is built, so a Params kept across a sign-out still names
                // the earlier candidate.
                IdCandidate = Singleton.getCandidate().getIdCandidate();
                Email = email;
            }
        }

    }

    /**
     * Updates a device registration of a user: the old token is replaced by the new one.
     */
    public static class UpdateDevice extends AsyncHelper<UpdateDevice.Params, Boolean, Exception> {

        /**
         * The only factory passes null, so the Boolean reply is decoded but never reaches a
         * listener.
         */
        private IAsyncTaskHelper<Boolean> delegate;

        public static UpdateDevice getInstance() {
            return new UpdateDevice(null);
        }

        private UpdateDevice(IAsyncTaskHelper<Boolean> delegate) {
            this.delegate = delegate;
        }

        @Override
        protected Boolean run(Params... params) throws Exception {
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Candidate.asmx/UpdateDevice", Serialize.getJSONObject(params[0]))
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
             * Comes from the caller rather than Singleton. OldToken and Token are omitted when
             * null, while IdStatus and Notifications are primitives and always sent.
             */
            private long IdUser;
            private String OldToken;
            private String Token;
            private int IdStatus;
            private boolean Notifications;

            public Params(long idUser, String oldToken, String token, int idStatus, boolean notifications) {
                IdUser = idUser;
                OldToken = oldToken;
                Token = token;
                IdStatus = idStatus;
                Notifications = notifications;
            }
        }

    }

    /**
     * Adds an experience to the signed-in candidate and replies with the whole list.
     */
    public static class InsertExperience extends AsyncProgressHelper<InsertExperience.Params, List<Experience>, Exception> {

        private IAsyncTaskHelper<List<Experience>> delegate;

        public static InsertExperience getInstance(String dialogmessage, IAsyncTaskHelper<List<Experience>> delegate) {
            return new InsertExperience(dialogmessage, delegate);
        }

        private InsertExperience(String dialogmessage, IAsyncTaskHelper<List<Experience>> delegate) {
            super(dialogmessage);
            this.delegate = delegate;
        }

        @Override
        protected List<Experience> run(Params... params) throws Exception {
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Candidate.asmx/InsertExperience", Serialize.getJSONObject(params[0]))
            );
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            // The reply is the candidate's whole experience list, not just the added entry, so a
            // caller can replace its copy with it.
            Type t = new TypeToken<List<Experience>>() {
            }.getType();
            List<Experience> result = gson.fromJson(response.getString("d"), t);
            return result;
        }

        @Override
        protected void onSuccess(List<Experience> response) {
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
             * The field has the same name as its type. In expressions inside Params the name means
             * the field, while the declaration still names the type, and Gson uses the field name
             * as the JSON key.
             */
            private Experience Experience;

            public Params(Experience experience) {
                IdCandidate = Singleton.getCandidate().getIdCandidate();
                Experience = experience;
            }
        }

    }

    /**
     * Changes an experience of the signed-in candidate, or deletes it when IdStatus is 4, and
     * replies with the whole list.
     */
    public static class UpdateExperience extends AsyncProgressHelper<UpdateExperience.Params, List<Experience>, Exception> {

        private IAsyncTaskHelper<List<Experience>> delegate;

        public static UpdateExperience getInstance(String dialogmessage, IAsyncTaskHelper<List<Experience>> delegate) {
            return new UpdateExperience(dialogmessage, delegate);
        }

        private UpdateExperience(String dialogmessage, IAsyncTaskHelper<List<Experience>> delegate) {
            super(dialogmessage);
            this.delegate = delegate;
        }

        @Override
        protected List<Experience> run(Params... params) throws Exception {
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Candidate.asmx/UpdateExperience", Serialize.getJSONObject(params[0]))
            );
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            Type t = new TypeToken<List<Experience>>() {
            }.getType();
            // Decoded with a TypeToken for the same reason as in Counters, because a class literal
            // cannot carry the element type.
            List<Experience> result = gson.fromJson(response.getString("d"), t);
            return result;
        }

        @Override
        protected void onSuccess(List<Experience> response) {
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
            private Experience Experience;
            /**
             * Integer so that the one-argument constructor leaves the key out entirely instead of
             * sending 0.
             */
            private Integer IdStatus;

            public Params(Experience experience) {
                IdCandidate = Singleton.getCandidate().getIdCandidate();
                Experience = experience;
            }

            /**
             * Delegates to the one-argument constructor first, so IdCandidate and Experience are
             * set before IdStatus. For example, new Params(exp, 4) sends all three keys.
             */
            public Params(Experience experience, int idStatus) {
                this(experience);
                IdStatus = idStatus;
            }
        }

    }

    /**
     * Adds a study to the signed-in candidate and replies with the whole list.
     */
    public static class InsertStudie extends AsyncProgressHelper<InsertStudie.Params, List<Studie>, Exception> {

        private IAsyncTaskHelper<List<Studie>> delegate;

        public static InsertStudie getInstance(String dialogmessage, IAsyncTaskHelper<List<Studie>> delegate) {
            return new InsertStudie(dialogmessage, delegate);
        }

        private InsertStudie(String dialogmessage, IAsyncTaskHelper<List<Studie>> delegate) {
            super(dialogmessage);
            this.delegate = delegate;
        }

        @Override
        protected List<Studie> run(Params... params) throws Exception {
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Candidate.asmx/InsertStudie", Serialize.getJSONObject(params[0]))
            );
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            Type t = new TypeToken<List<Studie>>() {
            }.getType();
            // Again the whole list comes back, built through a TypeToken because the element type
            // is generic.
            List<Studie> result = gson.fromJson(response.getString("d"), t);
            return result;
        }

        @Override
        protected void onSuccess(List<Studie> response) {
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
             * Named like its type. Gson writes it under the key Studie, the spelling the request
             * uses.
             */
            private Studie Studie;

            public Params(Studie studie) {
                IdCandidate = Singleton.getCandidate().getIdCandidate();
                Studie = studie;
            }
        }

    }

    /**
     * Changes a study of the signed-in candidate, or deletes it when IdStatus is 4, and
     * replies with the whole list.
     */
    public static class UpdateStudie extends AsyncProgressHelper<UpdateStudie.Params, List<Studie>, Exception> {

        private IAsyncTaskHelper<List<Studie>> delegate;

        public static UpdateStudie getInstance(String dialogmessage, IAsyncTaskHelper<List<Studie>> delegate) {
            return new UpdateStudie(dialogmessage, delegate);
        }

        private UpdateStudie(String dialogmessage, IAsyncTaskHelper<List<Studie>> delegate) {
            super(dialogmessage);
            this.delegate = delegate;
        }

        @Override
        protected List<Studie> run(Params... params) throws Exception {
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Candidate.asmx/UpdateStudie", Serialize.getJSONObject(params[0]))
            );
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            Type t = new TypeToken<List<Studie>>() {
            }.getType();
            List<Studie> result = gson.fromJson(response.getString("d"), t);
            return result;
        }

        @Override
        protected void onSuccess(List<Studie> response) {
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
            private Studie Studie;
            /**
             * Left null, and therefore out of the request, unless the two-argument constructor is
             * used.
             */
            private Integer IdStatus;

            public Params(Studie studie) {
                IdCandidate = Singleton.getCandidate().getIdCandidate();
                Studie = studie;
            }

            /**
             * Runs the one-argument constructor first, so the candidate id and study are always
             * set before the status.
             */
            public Params(Studie studie, int idStatus) {
                this(studie);
                IdStatus = idStatus;
            }
        }

    }

    /**
     * Adds a language to the signed-in candidate and replies with the whole list.
     */
    public static class InsertLanguage extends AsyncProgressHelper<InsertLanguage.Params, List<Language>, Exception> {

        private IAsyncTaskHelper<List<Language>> delegate;

        public static InsertLanguage getInstance(String dialogmessage, IAsyncTaskHelper<List<Language>> delegate) {
            return new InsertLanguage(dialogmessage, delegate);
        }

        private InsertLanguage(String dialogmessage, IAsyncTaskHelper<List<Language>> delegate) {
            super(dialogmessage);
            this.delegate = delegate;
        }

        @Override
        protected List<Language> run(Params... params) throws Exception {
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Candidate.asmx/InsertLanguage", Serialize.getJSONObject(params[0]))
            );
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            Type t = new TypeToken<List<Language>>() {
            }.getType();
            // The full list of languages after the insert, decoded element by element into
            // Language.
            List<Language> result = gson.fromJson(response.getString("d"), t);
            return result;
        }

        @Override
        protected void onSuccess(List<Language> response) {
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
            private Language Language;

            public Params(Language language) {
                IdCandidate = Singleton.getCandidate().getIdCandidate();
                Language = language;
            }
        }

    }

    /**
     * Changes a language of the signed-in candidate, or deletes it when IdStatus is 4, and
     * replies with the whole list.
     */
    public static class UpdateLanguage extends AsyncProgressHelper<UpdateLanguage.Params, List<Language>, Exception> {

        private IAsyncTaskHelper<List<Language>> delegate;

        public static UpdateLanguage getInstance(String dialogmessage, IAsyncTaskHelper<List<Language>> delegate) {
            return new UpdateLanguage(dialogmessage, delegate);
        }

        private UpdateLanguage(String dialogmessage, IAsyncTaskHelper<List<Language>> delegate) {
            super(dialogmessage);
            this.delegate = delegate;
        }

        @Override
        protected List<Language> run(Params... params) throws Exception {
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Candidate.asmx/UpdateLanguage", Serialize.getJSONObject(params[0]))
            );
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            Type t = new TypeToken<List<Language>>() {
            }.getType();
            List<Language> result = gson.fromJson(response.getString("d"), t);
            return result;
        }

        @Override
        protected void onSuccess(List<Language> response) {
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
            private Language Language;
            /**
             * Null unless the two-argument constructor sets it, so a plain change never sends a
             * status.
             */
            private Integer IdStatus;

            public Params(Language language) {
                IdCandidate = Singleton.getCandidate().getIdCandidate();
                Language = language;
            }

            /**
             * Calls the one-argument constructor first, then adds the status; with 4 the entry is
             * deleted.
             */
            public Params(Language language, int idStatus) {
                this(language);
                IdStatus = idStatus;
            }
        }

    }

    /**
     * Replaces the signed-in candidate's skills and replies with the stored list.
     */
    public static class UpdateSkills extends AsyncProgressHelper<UpdateSkills.Params, List<Skill>, Exception> {

        private IAsyncTaskHelper<List<Skill>> delegate;

        public static UpdateSkills getInstance(String dialogmessage, IAsyncTaskHelper<List<Skill>> delegate) {
            return new UpdateSkills(dialogmessage, delegate);
        }

        private UpdateSkills(String dialogmessage, IAsyncTaskHelper<List<Skill>> delegate) {
            super(dialogmessage);
            this.delegate = delegate;
        }

        @Override
        protected List<Skill> run(Params... params) throws Exception {
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Candidate.asmx/UpdateSkills", Serialize.getJSONObject(params[0]))
            );
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            Type t = new TypeToken<List<Skill>>() {
            }.getType();
            // The stored list as the server returns it, which can differ from what was sent.
            List<Skill> result = gson.fromJson(response.getString("d"), t);
            return result;
        }

        @Override
        protected void onSuccess(List<Skill> response) {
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
             * The whole list is sent in the caller's order. An empty list goes out as [], while a
             * null list leaves the key out of the body.
             */
            private List<Skill> Skills;

            public Params(List<Skill> skills) {
                IdCandidate = Singleton.getCandidate().getIdCandidate();
                Skills = skills;
            }
        }

    }

    /**
     * Adds a job interview review by the signed-in candidate, with its steps and questions, and
     * replies with the candidate's interviews.
     */
    public static class InsertInterview extends AsyncProgressHelper<InsertInterview.Params, List<Interview>, Exception> {

        private IAsyncTaskHelper<List<Interview>> delegate;

        public static InsertInterview getInstance(String dialogmessage, IAsyncTaskHelper<List<Interview>> delegate) {
            return new InsertInterview(dialogmessage, delegate);
        }

        private InsertInterview(String dialogmessage, IAsyncTaskHelper<List<Interview>> delegate) {
            super(dialogmessage);
            this.delegate = delegate;
        }

        @Override
        protected List<Interview> run(Params... params) throws Exception {
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Candidate.asmx/InsertInterview", Serialize.getJSONObject(params[0]))
            );
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            Type t = new TypeToken<List<Interview>>() {
            }.getType();
            // The reply lists the candidate's interviews rather than echoing the one just added.
            List<Interview> result = gson.fromJson(response.getString("d"), t);
            return result;
        }

        @Override
        protected void onSuccess(List<Interview> response) {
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
             * The interview, its steps and its questions go as three sibling keys, not nested
             * inside one another. Each list keeps the caller's order.
             */
            private Candidate_Interview Interview;
            private List<Candidate_Interview_Step> Steps;
            private List<Candidate_Interview_Question> Questions;

            public Params(Candidate_Interview interview, List<Candidate_Interview_Step> steps, List<Candidate_Interview_Question> questions) {
                IdCandidate = Singleton.getCandidate().getIdCandidate();
                Interview = interview;
                Steps = steps;
                Questions = questions;
            }
        }

    }

    /**
     * Lists the vacancies suggested to the signed-in candidate, one page of the search at a time.
     */
    public static class ListVacancies extends AsyncHelper<ListVacancies.Params, VacancyList, Exception> {

        /**
         * Extends AsyncHelper, so this task takes no dialog message, unlike the tasks built on
         * AsyncProgressHelper.
         */
        private IAsyncTaskHelper<VacancyList> delegate;

        public static ListVacancies getInstance(IAsyncTaskHelper<VacancyList> delegate) {
            return new ListVacancies(delegate);
        }

        private ListVacancies(IAsyncTaskHelper<VacancyList> delegate) {
            this.delegate = delegate;
        }

        @Override
        protected VacancyList run(Params... params) throws Exception {
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Candidate.asmx/ListVacancies", Serialize.getJSONObject(params[0]))
            );
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            // A whole VacancyList for the page named in the Find; nothing is cached here between
            // pages.
            VacancyList result = gson.fromJson(response.getString("d"), VacancyList.class);
            return result;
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

        public static class Params {
            private long IdCandidate;
            /**
             * Gson nests the Find, including the page it asks for, under the key Find.
             */
            private Find Find;

            public Params(Find find) {
                IdCandidate = Singleton.getCandidate().getIdCandidate();
                Find = find;
            }
        }

    }

    /**
     * Sends the signed-in candidate's CV to a company, using one SendCV credit. Error id 0 means
     * sent; other ids carry the message to show.
     */
    public static class SendToCompany extends AsyncProgressHelper<SendToCompany.Params, Error, Exception> {

        private IAsyncTaskHelper<Error> delegate;

        public static SendToCompany getInstance(String dialogmessage, IAsyncTaskHelper<Error> delegate) {
            return new SendToCompany(dialogmessage, delegate);
        }

        private SendToCompany(String dialogmessage, IAsyncTaskHelper<Error> delegate) {
            super(dialogmessage);
            this.delegate = delegate;
        }

        @Override
        protected Error run(Params... params) throws Exception {
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Candidate.asmx/SendToCompany", Serialize.getJSONObject(params[0]))
            );
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            // Singleton's counters are not changed here, so a count of sends left stays as it was
            // until Counters runs again.
            Error result = gson.fromJson(response.getString("d"), Error.class);
            return result;
        }

        @Override
        protected void onSuccess(Error response) {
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
             * Supplied by the caller, while the candidate id comes from Singleton when the Params
             * is built.
             */
            private long IdCompany;

            public Params(long idCompany) {
                IdCandidate = Singleton.getCandidate().getIdCandidate();
                IdCompany = idCompany;
            }
        }

    }

}
