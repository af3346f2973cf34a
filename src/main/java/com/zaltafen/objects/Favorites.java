/*
 * Keeps favourite vacancies both as a list of ids and as a VacancyList, and saves the ids as a
 * comma-joined preference after each change. init asks the vacancy web service for the stored ids
 * on a background task and passes the result to the shared Singleton favourites through insert,
 * which rebuilds the ids from the returned vacancies. normalize drops loaded vacancies whose ids
 * were removed.
 */
package com.zaltafen.objects;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.zaltafen.entities.Vacancies.Vacancy;
import com.zaltafen.entities.Vacancies.VacancyList;
import com.zaltafen.utilities.JSONExceptionHelper;
import com.zaltafen.utilities.Preferences;
import com.zaltafen.utilities.Serialize;
import com.zaltafen.wswrappers.WSHandler;
import com.zaltafen.wswrappers.WSVacancies;
import com.zaltafen.wswrappers.entities.Vacancies.Find;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Favorites {

    private VacancyList Vacancies;
    private List<Long> Ids;

    public Favorites() {

        this.Ids = new ArrayList<>();
        this.Vacancies = new VacancyList();
    }

    /**
     * Sets only the ids, turning null into an empty list; getVacancies creates the vacancy list on
     * first use.
     */
    public Favorites(List<Long> ids) {
        this.Ids = ids == null ? new ArrayList<>() : ids;
    }

    public VacancyList getVacancies() {

        if (Vacancies == null) {
            Vacancies = new VacancyList();
        }

        return this.Vacancies;
    }

    public List<Long> getIds() {
        return this.Ids;
    }

    public void insert(VacancyList vacancies) {

        this.Vacancies = vacancies;
        this.Ids = new ArrayList<>();

        for (Vacancy vacancy : vacancies.getList())
        {
            this.Ids.add(vacancy.getIdVacancy());
        }

        this.save();
    }

    public void add(Vacancy vacancy) {
        this.add(vacancy, true);
    }

    public void add(Vacancy vacancy, boolean full) {

        // Ignores null vacancies and ids of 0 or less; duplicates are not checked, so adding the
        // same vacancy twice stores its id twice.
        if (vacancy != null && vacancy.getIdVacancy() > 0) {

            if (full) {

                this.getVacancies().getList().add(vacancy);
            }

            this.Ids.add(vacancy.getIdVacancy());
            this.save();
        }
    }

    public void remove(Vacancy vacancy) {
        this.remove(vacancy, true);
    }

    public void remove(Vacancy vacancy, boolean full) {

        if (full) {

            this.getVacancies().getList().remove(vacancy);
        }

        // Boxing the id makes this a removal by value, deleting only the first matching entry;
        // vacancy must be non-null here.
        this.Ids.remove(Long.valueOf(vacancy.getIdVacancy()));
        this.save();
    }

    public boolean exist(long idVacancy) {
        return this.Ids.contains(idVacancy);
    }

    public int size() {
        return this.getVacancies().getList().size();
    }

    public void init() {

        if (this.Ids.size() > 0) {

            Find find = new Find(this.Ids.size(), this.Ids.toArray(new Long[this.Ids.size()]));
            WSVacancies.List.Params params = new WSVacancies.List.Params(find);

            new AsyncTask<JSONObject, Void, VacancyList>() {

                @Override
                protected VacancyList doInBackground(JSONObject... params) {

                    try {

                        JSONObject json = new JSONObject(WSHandler.Instance().SendJSONRequest("https://mobile.example/mobile/app_webservices/Vacancy.asmx/List", params[0]));

                        if (!JSONExceptionHelper.isException(json)) {
                            Gson gson = new Gson();
                            VacancyList vacancies = gson.fromJson(json.getString("d"), VacancyList.class);
                            // The result goes to the shared Singleton favourites, not to this
                            // instance; insert replaces both lists and saves.
                            Singleton.getFavorites().insert(vacancies);
                        }

                    } catch (Exception ex) {

                        // Any failure is only logged, and the stored ids stay unchanged.
                        Log.e("Favorites", ex.getMessage());
                    }

                    return null;
                }

            }.execute(Serialize.getJSONObject(params));
        }
    }

    public void normalize() {

        // Runs only when there are fewer ids than loaded vacancies; it keeps vacancies whose id is
        // still listed, e.g. ids [3] with vacancies 3 and 7 keeps only 3.
        if (this.Ids != null && this.Vacancies != null && this.Ids.size() < this.Vacancies.count()) {

            VacancyList vacancies = new VacancyList();

            for (Vacancy vacancy : this.Vacancies.getList()) {

                if (this.Ids.contains(vacancy.getIdVacancy())) {
                    vacancies.add(vacancy);
                }
            }

            this.Vacancies = vacancies;
        }
    }

    public void save() {
        // Stores text such as "12,45" under the Favorites key.
        Preferences.save("Favorites", TextUtils.join(",", this.getIds()));
    }
}
