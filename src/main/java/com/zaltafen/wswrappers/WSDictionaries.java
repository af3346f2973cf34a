package com.zaltafen.wswrappers;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltafen.entities.Dictionaries.ContractType;
import com.zaltafen.entities.Dictionaries.Dictionary;
import com.zaltafen.entities.Dictionaries.Job;
import com.zaltafen.entities.Dictionaries.Location;
import com.zaltafen.entities.Dictionaries.LocationAbsolute;
import com.zaltafen.entities.Dictionaries.PromotionalCode;
import com.zaltafen.entities.Dictionaries.Test;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.utilities.AsyncHelper;
import com.zaltafen.utilities.JSONExceptionHelper;
import com.zaltafen.utilities.Serialize;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

/**
 * Wrapper around the dictionary (lookup list) web service. The task posts its Params, serialized to
 * JSON, and hands the parsed list or the exception to an optional delegate.
 */
public class WSDictionaries {

    /**
     * Reads one dictionary, or the children of one parent entry. It shows no dialog: the cache in
     * objects.Dictionaries also runs it synchronously through execute(...).get().
     */
    public static class Read extends AsyncHelper<Read.Params, List<Object>, Exception> {

        private IAsyncTaskHelper<List<Object>> delegate;

        /**
         * Without a delegate the result is only reachable through the ResultWrapper of get().
         */
        public static Read getInstance() {
            return new Read(null);
        }

        public static Read getInstance(IAsyncTaskHelper<List<Object>> delegate) {
            return new Read(delegate);
        }

        private Read(IAsyncTaskHelper<List<Object>> delegate) {
            this.delegate = delegate;
        }

        @Override
        protected List<Object> run(Params... params) throws Exception {
            // Only params[0] is sent. Calling with no Params throws ArrayIndexOutOfBoundsException
            // before any request goes out.
            JSONObject response = new JSONObject(
                    WSHandler.Instance()
                            .SendJSONRequest("https://mobile.example/mobile/app_webservices/Dictionary.asmx/Read", Serialize.getJSONObject(params[0]))
            );
            // A reply flagged as a service exception is rethrown with the whole reply as its
            // message. It then reaches onFailure instead of being parsed as a list.
            if (JSONExceptionHelper.isException(response))
                throw new Exception(response.toString());
            Gson gson = new Gson();
            // The entries are built as the entity class the cache later reads back for this type,
            // so a fresh list and a stored one hold the same classes.
            Type t = TypeToken.getParameterized(List.class, entity(params[0].IdDictionary)).getType();
            // The list arrives as JSON text under "d" and is parsed a second time. getString
            // throws JSONException when "d" is absent.
            List<Object> dictionary = gson.fromJson(response.getString("d"), t);
            return dictionary;
        }

        @Override
        protected void onSuccess(List<Object> response) {
            if (delegate != null)
                delegate.onSuccess(response);
        }

        @Override
        protected void onFailure(Exception exception) {
            if (delegate != null)
                delegate.onFailure(exception);
        }

        /**
         * The entity class of each dictionary type, as objects.Dictionaries maps them; any other
         * type is a plain Dictionary.
         */
        private static Class<?> entity(int idDictionary) {
            // The four location ids share one entity class. An id that matches none of the checks
            // below falls through to Dictionary.
            if (idDictionary == Enums.Dictionaries.Location1.Id() || idDictionary == Enums.Dictionaries.Location2.Id()
                    || idDictionary == Enums.Dictionaries.Location3.Id() || idDictionary == Enums.Dictionaries.Location5.Id())
                return Location.class;
            if (idDictionary == Enums.Dictionaries.LocationAbsolute.Id())
                return LocationAbsolute.class;
            if (idDictionary == Enums.Dictionaries.Job.Id())
                return Job.class;
            if (idDictionary == Enums.Dictionaries.ContractType.Id())
                return ContractType.class;
            if (idDictionary == Enums.Dictionaries.PromotionalCode.Id())
                return PromotionalCode.class;
            if (idDictionary == Enums.Dictionaries.Test.Id())
                return Test.class;
            // Ids of types not listed above also land here. Gson drops any reply fields that
            // Dictionary lacks, so their entries keep only Dictionary's fields.
            return Dictionary.class;
        }

        /**
         * IdDictionary is the Enums.Dictionaries id. Value is the parent entry whose children are
         * wanted, or 0 or less for the whole dictionary.
         */
        public static class Params {
            private int IdDictionary;
            private int Value;

            public Params(int idDictionary, int value) {
                IdDictionary = idDictionary;
                Value = value;
            }
        }

    }

}
