/*
 * Holds the app-wide shared objects in static fields, and its getters create each one on first
 * use. Candidate, configuration and saved searches are restored from JSON preferences with Gson,
 * and favorites from a comma-separated id list. An empty or malformed value gives a new empty
 * object. setContext must run before anything uses getContext, which returns null until then. Each
 * setter replaces the shared instance for every later caller.
 */
package com.zaltafen.objects;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zaltafen.entities.Alerts.AlertAlertList;
import com.zaltafen.entities.Alerts.AlertSearchList;
import com.zaltafen.entities.Candidates.Candidate;
import com.zaltafen.entities.Configuration;
import com.zaltafen.entities.Vacancies.VacancyList;
import com.zaltafen.models.candidate.CandidateLite;
import com.zaltafen.models.vacancy.CandidateSuggest;
import com.zaltafen.models.vacancy.VacancyFilter;
import com.zaltafen.utilities.Locations;
import com.zaltafen.utilities.Preferences;
import com.zaltafen.wswrappers.entities.Vacancies.Find;

public class Singleton {
    private static Context context;

    private static Counters counters;
    private static Candidate candidate;
    private static Configuration configuration;
    private static Dictionaries dictionaries;
    private static Locations locations;

    private static Find find;
    private static VacancyList vacancies;

    private static AlertSearchList searches;
    private static AlertAlertList alerts;

    private static Favorites favorites;
    private static VacancyFilter filter;
    private static com.zaltafen.models.vacancy.VacancyList vacancies2;
    private static CandidateLite candidateLite;
    private static CandidateSuggest candidateSuggest;

    public static Context getContext() {
        return context;
    }
    public static void setContext(Context nContext) {
        context = nContext;
    }

    public static Counters getCounters() {
        if(counters == null) {
            counters = new Counters();
        }

        return counters;
    }

    /**
     * A missing preference reads as "" and gives a new Candidate, and malformed JSON is handled
     * the same way. Preferences are read only once; the object is then kept for the rest of the
     * process.
     */
    public static Candidate getCandidate() {
        if(candidate == null) {
            try {
                String savedCandidate = Preferences.get("Candidate", "");
                if (savedCandidate.length() > 0) {
                    candidate = new Gson().fromJson(savedCandidate, Candidate.class);
                } else {
                    candidate = new Candidate();
                }
            } catch(JsonSyntaxException ignore) {
                candidate = new Candidate();
            }
        }

        return candidate;
    }

    /**
     * Gson builds Configuration with its no-argument constructor, so the field initializers run
     * first. Keys missing from the saved JSON keep those defaults, such as ValidatedMatch staying
     * true.
     */
    public static Configuration getConfiguration() {
        if(configuration == null) {
            try {
                String savedConfiguration = Preferences.get("Configuration","");

                if (savedConfiguration.length() > 0) {
                    configuration = new Gson().fromJson(savedConfiguration, Configuration.class);
                } else {
                    configuration = new Configuration();
                }
            } catch(JsonSyntaxException ignore) {
                configuration = new Configuration();
            }
        }

        return configuration;
    }

    public static Dictionaries getDictionaries() {
        if(dictionaries == null) {
            dictionaries = new Dictionaries();
        }

        return dictionaries;
    }

    public static Find getFind() {
        if(find == null) {
            find = new Find();
        }

        return find;
    }

    public static void setFind(Find nFind) { find = nFind; }

    /**
     * Reads the "Searches" preference once. Empty or malformed JSON gives an empty
     * AlertSearchList.
     */
    public static AlertSearchList getSearches() {
        if(searches == null) {
            try {
                String savedSearches = Preferences.get("Searches", "");
                if (savedSearches.length() > 0) {
                    searches = new Gson().fromJson(savedSearches, AlertSearchList.class);
                } else {
                    searches = new AlertSearchList();
                }
            } catch(JsonSyntaxException ignore) {
                searches = new AlertSearchList();
            }
        }

        return searches;
    }

    /**
     * Unlike searches, alerts are not restored from preferences and start empty in each process.
     */
    public static AlertAlertList getAlerts() {
        if(alerts == null) {
            alerts = new AlertAlertList();
        }

        return alerts;
    }

    public static VacancyList getVacancies() {
        if(vacancies == null) {
            vacancies = new VacancyList();
        }

        return vacancies;
    }

    public static void setVacancies(VacancyList nVacancies) {
        vacancies = nVacancies;
    }

    public static Locations getLocations() {
        if(locations == null) {
            locations = new Locations();
        }

        return locations;
    }

    /**
     * Restored from the comma-separated ids of the "Favorites" preference that Favorites.save
     * writes; only the ids, the vacancies are loaded by Favorites.init.
     */
    public static Favorites getFavorites() {
        // Empty pieces are skipped: "" splits to one empty string and gives no ids, and "12,,34"
        // gives 12 and 34. A piece that is not a number throws NumberFormatException out of this
        // getter, and favorites stays null.
        if(favorites == null) {
            java.util.List<Long> ids = new java.util.ArrayList<>();
            for(String id : Preferences.get("Favorites", "").split(",")) {
                if(id.length() > 0) {
                    ids.add(Long.parseLong(id));
                }
            }
            favorites = new Favorites(ids);
        }

        return favorites;
    }

    /**
     * The filter of the newer vacancy list screens, and the list they page through.
     */
    public static VacancyFilter getFilter() {
        if(filter == null) {
            filter = new VacancyFilter();
        }

        return filter;
    }

    public static void setFilter(VacancyFilter nFilter) { filter = nFilter; }

    /**
     * A separate instance from getVacancies: the models VacancyList, not the entities one.
     */
    public static com.zaltafen.models.vacancy.VacancyList getVacancies2() {
        if(vacancies2 == null) {
            vacancies2 = new com.zaltafen.models.vacancy.VacancyList();
        }

        return vacancies2;
    }

    public static void setVacancies2(com.zaltafen.models.vacancy.VacancyList nVacancies) { vacancies2 = nVacancies; }

    public static CandidateLite getCandidateLite() {
        if(candidateLite == null) {
            candidateLite = new CandidateLite();
        }

        return candidateLite;
    }

    public static void setCandidateLite(CandidateLite nCandidateLite) { candidateLite = nCandidateLite; }

    /**
     * Not created on demand; this returns null until setCandidateSuggest is called.
     */
    public static CandidateSuggest getCandidateSuggest() {
        return candidateSuggest;
    }

    public static void setCandidateSuggest(CandidateSuggest nCandidateSuggest) { candidateSuggest = nCandidateSuggest; }
}
