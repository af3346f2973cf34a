/*
 * Caches lookup lists per Enums.Dictionaries type. Each list is looked for first in memory, then
 * in the JSON kept in Preferences under "DIC_" plus the type name, and last from the
 * WSDictionaries.Read service. Flat types are cached as one List. Types fetched per parent value
 * are cached as a SparseArray of Lists keyed by that value, and each fetch rewrites the type's
 * whole stored JSON. The synchronous lookups block on the service task, the callback forms report
 * through IAsyncTaskHelper, and clean drops stored copies by day count or after a build change.
 */
package com.zaltafen.objects;

import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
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
import com.zaltafen.utilities.Preferences;
import com.zaltafen.wswrappers.WSDictionaries;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Dictionaries {
    /**
     * Keyed by Enums.Dictionaries value. Each value is either a List of entries or a SparseArray
     * of Lists keyed by parent value.
     */
    private HashMap<Object, Object> dictionaries = new HashMap<>();

    public <T extends Dictionary> List<T> get(Enums.Dictionaries type) {
        return get(type, 0);
    }

    /**
     * value 0 asks for the flat list and a positive value asks for the children of that parent.
     * For example, value 5 on a nested type returns the array entry at key 5, and on a flat List
     * it returns the whole list. value 0 on a nested type matches neither branch, so the service
     * is asked. A null from the service call means the load failed.
     */
    public <T extends Dictionary> List<T> get(Enums.Dictionaries type, int value) {
        Object collection = dictionaries.get(type);

        if(collection == null) {
            collection = getDictionaryLocal(type);
            if(collection != null)
                dictionaries.put(type, collection);
        }

        List<T> dictionary = null;
        if(value > 0 && collection instanceof SparseArray<?>) {
            dictionary = (List<T>)((SparseArray<?>)(collection == null ? new SparseArray<>() : collection)).get(value);
        } else if(collection instanceof List<?>) {
            dictionary = (List<T>)collection;
        }

        return dictionary == null ? getDictionaryWS(type, value) : dictionary;
    }

    /**
     * Entries are indexed by getValue, so the output follows the order of values and skips ids
     * that have no entry. A failed load gives an empty list.
     */
    public <T extends Dictionary> List<T> get(Enums.Dictionaries type, int[] values, int parent) {
        List<T> output = new ArrayList<>();

        SparseArray<T> array = parse(get(type, parent));
        for (int value : values) {
            if(array.get(value) != null)
                output.add(array.get(value));
        }

        return output;
    }

    /**
     * An unknown id or a failed load yields a new empty instance of the type's entity class, not
     * null.
     */
    public <T extends Dictionary> T get(Enums.Dictionaries type, int value, int parent) {
        T entity = (T) parse(get(type, parent)).get(value);
        return entity == null ? (T) parse(type) : entity;
    }

    /**
     * Follows the same cache path as the synchronous get. On a miss it starts the service call and
     * the handler gets the result later. On a hit, onSuccess runs before this method returns.
     */
    public <T extends Dictionary> void get(Enums.Dictionaries type, int value, IAsyncTaskHelper<List<T>> handler) {
        Object collection = dictionaries.get(type);

        if(collection == null) {
            collection = getDictionaryLocal(type);

            if(collection != null)
                dictionaries.put(type, collection);
        }

        List<T> dictionary = null;
        if(value > 0 && collection instanceof SparseArray<?>) {
            dictionary = (List<T>)((SparseArray<?>)(collection == null ? new SparseArray<>() : collection)).get(value);
        } else if(collection instanceof List<?>) {
            dictionary = (List<T>)collection;
        }

        if(dictionary == null) {
            getDictionaryWS(type, value, handler);
        } else {
            handler.onSuccess(dictionary);
        }
    }

    public <T extends Dictionary> void get(Enums.Dictionaries type, int value, int parent, IAsyncTaskHelper<T> handler) {
        get(type, parent, new IAsyncTaskHelper<List<T>>() {
            @Override
            public void onSuccess(List<T> result) {
                T entity = parse(result).get(value);
                // A missing id or a failed load still reports success, with an empty entry of the
                // type's class.
                handler.onSuccess(entity == null ? ((T)parse(type)) : entity);
            }

            @Override
            public void onFailure(Exception ex) {
                handler.onSuccess(((T)parse(type)));
            }
        });
    }

    /**
     * After a build change, every type is passed 0 days. Otherwise ContractType gets 1 day and
     * every other type 7, and Preferences.remove applies these counts to the stored JSON. The
     * build is saved last, so only the first call after an update uses 0.
     */
    public void clean() {
        int LAST_APP_BUILD = Preferences.get("app_version", 0);
        int NEW_APP_BUILD = Config.APP_BUILD;

        for (Enums.Dictionaries type : Enums.Dictionaries.values()) {
            clean(type, LAST_APP_BUILD != NEW_APP_BUILD ? 0 : (type == Enums.Dictionaries.ContractType ? 1 : 7));
        }

        Preferences.save("app_version", Config.APP_BUILD);
    }

    public void clean(Enums.Dictionaries type) {
        clean(type, 0);
    }

    /**
     * The memory copy is dropped only when Preferences.remove reports true. This keeps the two
     * copies in step, and the next get reloads the type.
     */
    private void clean(Enums.Dictionaries type, int days) {
        if(Preferences.remove("DIC_" + type.toString(), days)) {
            dictionaries.remove(type);
        }
    }

    /**
     * Empty or unparseable JSON yields null, which sends the caller on to the service.
     */
    private Object getDictionaryLocal(Enums.Dictionaries type) {
        Object collection = null;
        try {
            String json = Preferences.get("DIC_" + type.toString(), "");
            if(!TextUtils.isEmpty(json)) {
                collection = parse(type, json);
            }
        } catch (Exception ignore) { }

        return collection;
    }

    /**
     * Blocks the calling thread on the service task. For value > 0 the list joins the type's
     * existing SparseArray under that key, so the lists of other parents stay cached, and the
     * whole collection is saved as JSON. Any exception, including a failed cast, returns null.
     */
    private <T extends Dictionary> List<T> getDictionaryWS(Enums.Dictionaries type, int value) {
        List<T> entities = new ArrayList<>();
        try {
            WSDictionaries.Read.Params p = new WSDictionaries.Read.Params(type.Id(), value);
            entities = (List<T>) ((AsyncHelper.ResultWrapper) WSDictionaries.Read.getInstance().execute(p).get()).getResult();

            Object collection = entities;
            if(value > 0) {
                collection = (SparseArray<List<T>>)dictionaries.get(type);
                collection = collection == null ? new SparseArray<>() : collection;
                ((SparseArray<List<T>>)collection).put(value, entities);
            }

            dictionaries.put(type, collection);

            Preferences.save("DIC_" + type.toString(), new Gson().toJson(collection), true);
        } catch (Exception ignore) {
            entities = null;
        }
        return entities;
    }

    private <T extends Dictionary> void getDictionaryWS(Enums.Dictionaries type, int value, IAsyncTaskHelper<List<T>> handler) {
        try {
            WSDictionaries.Read.Params p = new WSDictionaries.Read.Params(type.Id(), value);

            // Both caches are updated before handler.onSuccess runs, so a get started inside the
            // handler finds the data.
            WSDictionaries.Read.getInstance( new IAsyncTaskHelper<List<Object>>() {
                @Override
                public void onSuccess(List<Object> result) {
                    Object collection = result;

                    if(value > 0) {
                        collection = (SparseArray<Object>)dictionaries.get(type);
                        collection = collection == null ? new SparseArray<>() : collection;

                        ((SparseArray<Object>)collection).put(value, result);
                    }

                    dictionaries.put(type, collection);
                    Preferences.save("DIC_" + type.toString(), new Gson().toJson(collection), true);

                    handler.onSuccess((List<T>) (List<?>) result);
                }

                @Override
                public void onFailure(Exception ex) {
                    handler.onFailure(ex);
                }
            }).execute(p);
        } catch (Exception ignore) { }
    }

    /**
     * A later entry with the same value replaces the earlier one. Null input gives an empty array.
     */
    private <T extends Dictionary> SparseArray<T> parse(List<T> entities) {
        SparseArray<T> output = new SparseArray<>();

        if(entities != null) {
            for (T entity : entities) {
                output.put(entity.getValue(), entity);
            }
        }

        return output;
    }

    /**
     * The five types listed here are read as a SparseArray of Lists, the shape getDictionaryWS
     * saves when value > 0. JSON of the other shape fails to parse, and getDictionaryLocal then
     * returns null. Gson reads each nested value untyped, so it is turned into a tree and read
     * again as a typed List.
     */
    private Object parse(Enums.Dictionaries type, String json) {
        Object object;
        if(type == Enums.Dictionaries.Location3 || type == Enums.Dictionaries.Location5 || type == Enums.Dictionaries.Category2 || type == Enums.Dictionaries.Studie2 || type == Enums.Dictionaries.Knowledge2) {
            Type typeOfT = new TypeToken<SparseArray<Object>>() {}.getType();
            SparseArray<Object> collection = new Gson().fromJson(json, typeOfT);

            SparseArray<List<Dictionary>> dictionaries = new SparseArray<>();

            for (int i = 0; i < collection.size(); i++) {
                int key = collection.keyAt(i);
                typeOfT = new TypeToken<List<Dictionary>>() {}.getType();

                if(type == Enums.Dictionaries.Location3 || type == Enums.Dictionaries.Location5) {
                    typeOfT = new TypeToken<List<Location>>() {}.getType();
                }

                Object dictionary = collection.get(key);
                JsonElement element = new Gson().toJsonTree(dictionary);

                dictionaries.put(key, new Gson().fromJson(element, typeOfT));
            }

            object = dictionaries;
        } else {
            // Flat types not named below are read as plain Dictionary entries.
            Type typeOfT = new TypeToken<List<Dictionary>>() {}.getType();
            if(type == Enums.Dictionaries.Location1 || type == Enums.Dictionaries.Location2) {
                typeOfT = new TypeToken<List<Location>>() {}.getType();
            } else {
                if(type == Enums.Dictionaries.ContractType) {
                    typeOfT = new TypeToken<List<ContractType>>() {}.getType();
                } else {
                    if(type == Enums.Dictionaries.PromotionalCode) {
                        typeOfT = new TypeToken<List<PromotionalCode>>() {}.getType();
                    } else {
                        if(type == Enums.Dictionaries.Test) {
                            typeOfT = new TypeToken<List<Test>>() {}.getType();
                        }
                    }
                }
            }

            object = new Gson().fromJson(json, typeOfT);
        }

        return object;
    }

    /**
     * Gives an empty entity of the class that matches the type, used as the fallback when an id is
     * missing.
     */
    private Object parse(Enums.Dictionaries type) {
        Object object;
        if(type == Enums.Dictionaries.Location1 || type == Enums.Dictionaries.Location2 || type == Enums.Dictionaries.Location3 || type == Enums.Dictionaries.Location5) {
            object = new Location();
        } else {
            if (type == Enums.Dictionaries.LocationAbsolute) {
                object = new LocationAbsolute();
            } else {
                if (type == Enums.Dictionaries.Job) {
                    object = new Job();
                } else {
                    if (type == Enums.Dictionaries.ContractType) {
                        object = new ContractType();
                    } else {
                        if (type == Enums.Dictionaries.PromotionalCode) {
                            object = new PromotionalCode();
                        } else {
                            object = type == Enums.Dictionaries.Test ? new Test() : new Dictionary();
                        }
                    }

                }

            }
        }

        return object;
    }
}
