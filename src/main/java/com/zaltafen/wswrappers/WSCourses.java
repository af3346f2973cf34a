/*
 * Wraps four calls to the course web service as asynchronous tasks: Lead posts a contact request,
 * From fetches the fields for a course at a center, Read fetches one full course and List fetches
 * a page of courses. Each run method serializes its Params with Serialize.getJSONObject and posts
 * it through the shared WSHandler instance. It throws if JSONExceptionHelper flags the reply as a
 * service error, and otherwise parses the string under key "d" with Gson into the typed result.
 * The onSuccess and onFailure hooks only forward to the optional delegate given to getInstance,
 * and every constructor is private, so instances come from the factories.
 */
package com.zaltafen.wswrappers;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltafen.entities.Courses.CourseField;
import com.zaltafen.entities.Courses.CourseFull;
import com.zaltafen.entities.Courses.CourseList;
import com.zaltafen.entities.Courses.CourseResult;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.utilities.AsyncProgressHelper;
import com.zaltafen.utilities.JSONExceptionHelper;
import com.zaltafen.utilities.Serialize;
import com.zaltafen.wswrappers.entities.Courses.Find;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class WSCourses {

    /**
     * Sends a Lead entity to the service and yields the CourseResult parsed from the reply.
     */
    public static class Lead extends AsyncProgressHelper<Lead.Params, CourseResult, Exception> {

        /**
         * Receives the outcome; stays null when built through the no-argument getInstance, in
         * which case both results and errors go nowhere.
         */
        private IAsyncTaskHelper<CourseResult> delegate;

        /**
         * No delegate and an empty message string for the base class, so nothing outside the task
         * sees the outcome.
         */
        public static Lead getInstance() {
            return new Lead("", null);
        }

        public static Lead getInstance(IAsyncTaskHelper<CourseResult> delegate) {
            return new Lead("", delegate);
        }

        public static Lead getInstance(String dialogmessage, IAsyncTaskHelper<CourseResult> delegate) {
            return new Lead(dialogmessage, delegate);
        }

        /**
         * Private so that instances come only from the getInstance overloads; the message goes to
         * the base constructor and the delegate is kept for the two callbacks.
         */
        private Lead(String dialogmessage, IAsyncTaskHelper<CourseResult> delegate) {
            super(dialogmessage);
            this.delegate = delegate;
        }

        /**
         * Only params[0] is read: calling with no arguments throws ArrayIndexOutOfBoundsException
         * and extra arguments are ignored. The reply is parsed twice, first as the outer JSON
         * object, then the string value of "d" as the result's own JSON.
         */
        @Override
        protected CourseResult run(Params... params) throws Exception {
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://courses.example/app_webservices/mobile/Courses.asmx/Lead", Serialize.getJSONObject(params[0]))
            );
            // A flagged reply becomes a plain Exception whose message is the whole reply text.
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            // getString throws a JSONException if "d" is missing, which also ends run with an
            // exception instead of a result.
            CourseResult result = gson.fromJson(response.getString("d"), CourseResult.class);
            return result;
        }

        @Override
        protected void onSuccess(CourseResult response) {
            // Both callbacks check for null because the no-argument factory leaves the delegate
            // unset.
            if (delegate != null)
                delegate.onSuccess(response);
        }

        @Override
        protected void onFailure(Exception exception) {
            if (delegate != null)
                delegate.onFailure(exception);
        }

        /**
         * Request payload; the field type is written fully qualified because the enclosing task
         * class is also named Lead and would otherwise shadow the entity.
         */
        public static class Params {
            private com.zaltafen.wswrappers.entities.Courses.Lead Lead = null;

            public Params() {
            }

            public Params(com.zaltafen.wswrappers.entities.Courses.Lead lead) {
                Lead = lead;
            }
        }

    }

    /**
     * Fetches the list of CourseField entries for a course at a center.
     */
    public static class From extends AsyncProgressHelper<From.Params, java.util.List<CourseField>, Exception> {

        private IAsyncTaskHelper<java.util.List<CourseField>> delegate;

        public static From getInstance() {
            return new From("", null);
        }

        public static From getInstance(IAsyncTaskHelper<java.util.List<CourseField>> delegate) {
            return new From("", delegate);
        }

        public static From getInstance(String dialogmessage, IAsyncTaskHelper<java.util.List<CourseField>> delegate) {
            return new From(dialogmessage, delegate);
        }

        private From(String dialogmessage, IAsyncTaskHelper<java.util.List<CourseField>> delegate) {
            super(dialogmessage);
            this.delegate = delegate;
        }

        /**
         * Same flow as Lead.run, except that the "d" string holds a JSON array that is read into a
         * List.
         */
        @Override
        protected java.util.List<CourseField> run(Params... params) throws Exception {
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://courses.example/app_webservices/mobile/Courses.asmx/Form", Serialize.getJSONObject(params[0]))
            );
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            // The TypeToken keeps the element type CourseField, which a plain List.class would
            // lose to erasure, so Gson builds CourseField objects instead of generic maps.
            Type t = new TypeToken<java.util.List<CourseField>>() {
            }.getType();
            java.util.List<CourseField> form = gson.fromJson(response.getString("d"), t);
            return form;
        }

        @Override
        protected void onSuccess(java.util.List<CourseField> response) {
            if (delegate != null)
                delegate.onSuccess(response);
        }

        @Override
        protected void onFailure(Exception exception) {
            if (delegate != null)
                delegate.onFailure(exception);
        }

        /**
         * Both ids stay 0 if the no-argument constructor is used.
         */
        public static class Params {
            private int IdCourse;
            private int IdCenter;

            public Params() {
            }

            public Params(int idCourse, int idCenter) {
                IdCourse = idCourse;
                IdCenter = idCenter;
            }
        }

    }

    /**
     * Fetches the full details of one course by id, parsed into CourseFull.
     */
    public static class Read extends AsyncProgressHelper<Read.Params, CourseFull, Exception> {

        private IAsyncTaskHelper<CourseFull> delegate;

        public static Read getInstance() {
            return new Read("", null);
        }

        public static Read getInstance(IAsyncTaskHelper<CourseFull> delegate) {
            return new Read("", delegate);
        }

        public static Read getInstance(String dialogmessage, IAsyncTaskHelper<CourseFull> delegate) {
            return new Read(dialogmessage, delegate);
        }

        private Read(String dialogmessage, IAsyncTaskHelper<CourseFull> delegate) {
            super(dialogmessage);
            this.delegate = delegate;
        }

        @Override
        protected CourseFull run(Params... params) throws Exception {
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://courses.example/app_webservices/mobile/Courses.asmx/Read", Serialize.getJSONObject(params[0]))
            );
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            CourseFull course = gson.fromJson(response.getString("d"), CourseFull.class);
            return course;
        }

        @Override
        protected void onSuccess(CourseFull response) {
            if (delegate != null)
                delegate.onSuccess(response);
        }

        @Override
        protected void onFailure(Exception exception) {
            if (delegate != null)
                delegate.onFailure(exception);
        }

        /**
         * Holds the id of the course to read; it stays 0 with the no-argument constructor.
         */
        public static class Params {
            int IdCourse;

            public Params() {
            }

            public Params(int idCourse) {
                IdCourse = idCourse;
            }
        }

    }

    /**
     * Fetches one page of courses, choosing the endpoint from the Find criteria. This class name
     * hides java.util.List everywhere inside WSCourses, which is why the other tasks spell out
     * java.util.List in full.
     */
    public static class List extends AsyncProgressHelper<List.Params, CourseList, Exception> {

        private IAsyncTaskHelper<CourseList> delegate;

        public static List getInstance() {
            return new List("", null);
        }

        public static List getInstance(IAsyncTaskHelper<CourseList> delegate) {
            return new List("", delegate);
        }

        public static List getInstance(String dialogmessage, IAsyncTaskHelper<CourseList> delegate) {
            return new List(dialogmessage, delegate);
        }

        private List(String dialogmessage, IAsyncTaskHelper<CourseList> delegate) {
            super(dialogmessage);
            this.delegate = delegate;
        }

        /**
         * params[0].Find must be non-null or isFiltered throws a NullPointerException. Example: a
         * Find carrying only an email or a Search, with no id filters or keywords counted as set,
         * is not filtered and goes to ListAffinity; one with neither an email nor a Search makes
         * the last clause of isFiltered true and goes to List.
         */
        @Override
        protected CourseList run(Params... params) throws Exception {
            // Filtered searches use the plain listing, otherwise the affinity-based one
            String method = params[0].Find.isFiltered()
                    ? "https://courses.example/app_webservices/mobile/Courses.asmx/List"
                    : "https://courses.example/app_webservices/mobile/Courses.asmx/ListAffinity";
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest(method, Serialize.getJSONObject(params[0]))
            );
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            CourseList courses = gson.fromJson(response.getString("d"), CourseList.class);
            return courses;
        }

        @Override
        protected void onSuccess(CourseList response) {
            if (delegate != null)
                delegate.onSuccess(response);
        }

        @Override
        protected void onFailure(Exception exception) {
            if (delegate != null)
                delegate.onFailure(exception);
        }

        /**
         * Wraps the Find criteria; both the endpoint choice and the serialized payload are taken
         * from this object.
         */
        public static class Params {
            Find Find;

            public Params() {
            }

            public Params(Find find) {
                Find = find;
            }
        }

    }

}
