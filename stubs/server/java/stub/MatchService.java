// Part of the stand-in for the app's server (used by the tests instead of the real web services).
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

/**
 * Match.asmx: the candidate's applications, kept in messages.json under "Matches" (IdVacancy,
 * IdCompany, Job, IdStatus1, IdStatus2, ModifyDate, ...). The other applicants' applications are its
 * "Applicants" (IdVacancy, IdStudie1 the highest study level, Years of experience, and IdLocation2, Job
 * and Experiences for the affinity): a match's candidates, statistics and average affinity are counted
 * from them and the candidate's own match.
 */
public final class MatchService implements Service {

    /** Enums.MatchStatusCandidature1 OPEN and MatchStatusCandidature2 Open_Inscritos. */
    private static final int OPEN = 2;
    private static final int INSCRITOS = 5;

    /** Dictionary Studie1: "Ensino Superior" and the levels above it. */
    private static final int HIGHER_EDUCATION = 5;

    private final Data data;
    private final VacancyService vacancies;

    public MatchService(Data data) {
        this.data = data;
        this.vacancies = new VacancyService(data);
    }

    @Override
    public Object call(String method, JsonObject body) throws Exception {
        switch (method) {
            case "Insert":
                return insert(body.get("IdVacancy").getAsLong(), body.has("CoverLetter") ? body.get("CoverLetter").getAsString() : "");
            case "ListKillers":
                List<JsonObject> killers = new ArrayList<>();
                for (JsonElement killer : vacancies.killers(body.get("IdVacancy").getAsLong())) {
                    killers.add(killer.getAsJsonObject());
                }
                return Records.page(killers, 1, Math.max(killers.size(), 1));
            case "InsertDropOff":
                JsonObject dropOff = new JsonObject();
                dropOff.addProperty("IdVacancy", body.get("IdVacancy").getAsLong());
                dropOff.addProperty("InsertDate", VacancyService.now());
                data.file("messages").getAsJsonArray("DropOffs").add(dropOff);
                return true;
            case "List":
                return list(body.getAsJsonObject("Find"));
            case "Delete":
                return delete(body.get("IdVacancy").getAsLong());
            case "Read":
                JsonObject match = match(data, body.get("IdVacancy").getAsLong());
                if (match == null) {
                    throw new ServiceException("Match not found");
                }
                return full(data, match);
            default:
                throw new ServiceException("Unknown method");
        }
    }

    /**
     * Applies the candidate to the vacancy. The reply's Id is the outcome the app switches on: 761
     * deactivated, 766 incomplete CV, 767 e-mail not validated (when the configuration asks for it),
     * 720 already applied, 740 killer questions not answered yet, 700 applied.
     */
    private JsonObject insert(long idVacancy, String coverLetter) {
        JsonObject candidate = candidate(data);
        JsonObject vacancy = vacancies.vacancy(idVacancy);
        JsonElement validatedMatch = data.file("configuration").getAsJsonObject("Configuration").get("ValidatedMatch");
        if (vacancy == null) {
            return Records.error(1, "Vaga não encontrada.");
        }
        if (VacancyService.integer(candidate, "IdStatus", 0) == 6) {
            return Records.error(761, "Sua conta está desativada.");
        }
        if (candidate.has("Incomplete") && candidate.get("Incomplete").getAsBoolean()) {
            return Records.error(766, "Complete o seu currículo para se candidatar.");
        }
        if ((validatedMatch == null || validatedMatch.getAsBoolean())
                && !(candidate.has("Validated") && candidate.get("Validated").getAsBoolean())) {
            return Records.error(767, "Confirme o seu e-mail para se candidatar.");
        }
        if (match(data, idVacancy) != null) {
            return Records.error(720, "Você já se candidatou a esta vaga.");
        }
        JsonArray answers = answers(coverLetter);
        if (!vacancies.killers(idVacancy).isEmpty() && answers.isEmpty()) {
            return Records.error(740, "Responda às perguntas da empresa para se candidatar.");
        }
        JsonObject match = new JsonObject();
        match.addProperty("IdVacancy", idVacancy);
        match.addProperty("IdCompany", vacancy.get("IdCompany").getAsLong());
        match.addProperty("Job", vacancy.get("Title").getAsString());
        match.addProperty("IdStatus1", OPEN);
        match.addProperty("IdStatus2", INSCRITOS);
        match.addProperty("ModifyDate", VacancyService.now());
        match.addProperty("CoverLetter", answers.isEmpty() ? coverLetter : "");
        match.add("Answers", answers);
        matches(data).add(match);
        if (!candidate.has("Vacancies")) {
            candidate.add("Vacancies", new JsonArray());
        }
        candidate.getAsJsonArray("Vacancies").add(idVacancy);
        return Records.error(700, "Candidatura enviada com sucesso.");
    }

    /** The killer answers a cover letter carries as a JSON array text (an empty array otherwise). */
    private static JsonArray answers(String coverLetter) {
        try {
            JsonElement answers = JsonParser.parseString(coverLetter);
            return answers.isJsonArray() ? answers.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }

    /** The open matches (FindMatch IdStatus1 2) or the closed ones (anything else), one page. */
    private JsonObject list(JsonObject find) {
        boolean open = VacancyService.integer(find, "IdStatus1", OPEN) == OPEN;
        List<JsonObject> result = new ArrayList<>();
        for (int i = matches(data).size() - 1; i >= 0; i--) {
            JsonObject match = matches(data).get(i).getAsJsonObject();
            if ((match.get("IdStatus1").getAsInt() == OPEN) == open) {
                result.add(summary(data, match));
            }
        }
        return Records.page(result, VacancyService.integer(find, "PageNumber", 1), VacancyService.integer(find, "PageSize", 10));
    }

    /** Withdraws the application: removes the match, its messages and the candidate's record of it. */
    private JsonObject delete(long idVacancy) {
        JsonObject match = match(data, idVacancy);
        if (match == null) {
            return Records.error(1, "Candidatura não encontrada.");
        }
        matches(data).remove(match);
        JsonArray messages = data.file("messages").getAsJsonArray("Messages");
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).getAsJsonObject().get("IdVacancy").getAsLong() == idVacancy) {
                messages.remove(i);
            }
        }
        JsonArray applied = candidate(data).getAsJsonArray("Vacancies");
        for (int i = applied == null ? -1 : applied.size() - 1; i >= 0; i--) {
            if (applied.get(i).getAsLong() == idVacancy) {
                applied.remove(i);
            }
        }
        return Records.error(0, "Candidatura cancelada.");
    }

    /** The signed-in candidate: the stand-in keeps one candidate state, the newest account of candidates.json. */
    private static JsonObject candidate(Data data) {
        JsonArray candidates = data.file("candidates").getAsJsonArray("Candidates");
        return candidates.get(candidates.size() - 1).getAsJsonObject();
    }

    /** A MatchFull: the Match plus Candidates, ModifyDate and Statistics (a StatisticList). */
    private static JsonObject full(Data data, JsonObject match) {
        long idVacancy = match.get("IdVacancy").getAsLong();
        List<JsonObject> statistics = new ArrayList<>();
        for (JsonElement statistic : statistics(data, idVacancy)) {
            statistics.add(statistic.getAsJsonObject());
        }
        JsonObject full = summary(data, match);
        full.addProperty("Candidates", applications(data, idVacancy).size());
        full.addProperty("ModifyDate", match.get("ModifyDate").getAsString());
        full.add("Statistics", Records.page(statistics, 1, Math.max(statistics.size(), 1)));
        return full;
    }

    /** The applications to the vacancy: the other applicants' and, when it has a match, the candidate's. */
    static List<JsonObject> applications(Data data, long idVacancy) {
        List<JsonObject> applications = new ArrayList<>();
        for (JsonElement applicant : Records.array(data.file("messages"), "Applicants")) {
            if (applicant.getAsJsonObject().get("IdVacancy").getAsLong() == idVacancy) {
                applications.add(applicant.getAsJsonObject());
            }
        }
        if (match(data, idVacancy) != null) {
            applications.add(applicant(candidate(data)));
        }
        return applications;
    }

    /** The candidate's CV as an applicant: the highest IdStudie1, the whole years of the experiences, IdLocation2, Job and Experiences. */
    private static JsonObject applicant(JsonObject candidate) {
        int level = 0;
        for (JsonElement study : Records.array(candidate, "Studies")) {
            level = Math.max(level, (int) Records.number(study.getAsJsonObject(), "IdStudie1", 0));
        }
        long days = 0;
        for (JsonElement experience : Records.array(candidate, "Experiences")) {
            LocalDate begin = day(Records.text(experience.getAsJsonObject(), "BeginDate"));
            LocalDate end = day(Records.text(experience.getAsJsonObject(), "EndDate"));
            days += begin == null ? 0 : ChronoUnit.DAYS.between(begin, end == null ? LocalDate.now() : end);
        }
        JsonObject applicant = new JsonObject();
        applicant.addProperty("IdStudie1", level);
        applicant.addProperty("Years", days / 365);
        for (String key : new String[] {"IdLocation2", "Job", "Experiences"}) {
            applicant.add(key, candidate.get(key));
        }
        return applicant;
    }

    /** A stored "dd/MM/yyyy" date (a time after it is ignored), or null when there is none. */
    private static LocalDate day(String text) {
        return text.length() < 10 ? null : LocalDate.parse(text.substring(0, 10), DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    /** The Statistic items of the vacancy: the share, in percent, of its applications that meet each Title. */
    static JsonArray statistics(Data data, long idVacancy) {
        List<JsonObject> applications = applications(data, idVacancy);
        int graduates = 0;
        int experienced = 0;
        for (JsonObject application : applications) {
            graduates += application.get("IdStudie1").getAsInt() >= HIGHER_EDUCATION ? 1 : 0;
            experienced += application.get("Years").getAsInt() > 3 ? 1 : 0;
        }
        JsonArray statistics = new JsonArray();
        if (!applications.isEmpty()) {
            statistics.add(statistic(1, "Candidatos com ensino superior", 100 * graduates / applications.size()));
            statistics.add(statistic(2, "Candidatos com mais de 3 anos de experiência", 100 * experienced / applications.size()));
        }
        return statistics;
    }

    private static JsonObject statistic(int id, String title, int value) {
        JsonObject statistic = new JsonObject();
        statistic.addProperty("Id", id);
        statistic.addProperty("Title", title);
        statistic.addProperty("Value", value);
        return statistic;
    }

    // --------------------------------------------------------------------------------
    //  HELPERS SHARED WITH MessageService
    // --------------------------------------------------------------------------------

    static JsonArray matches(Data data) {
        return data.file("messages").getAsJsonArray("Matches");
    }

    /** The stored match of the vacancy, or null. */
    static JsonObject match(Data data, long idVacancy) {
        for (JsonElement match : matches(data)) {
            if (match.getAsJsonObject().get("IdVacancy").getAsLong() == idVacancy) {
                return match.getAsJsonObject();
            }
        }
        return null;
    }

    /** A Match: IdVacancy, IdCompany, Job, IdStatus1, IdStatus2 and UnreadMessages counted from the messages. */
    static JsonObject summary(Data data, JsonObject match) {
        JsonObject summary = new JsonObject();
        for (String key : new String[] {"IdVacancy", "IdCompany", "Job", "IdStatus1", "IdStatus2"}) {
            summary.add(key, match.get(key));
        }
        summary.addProperty("UnreadMessages", MessageService.unread(data, match.get("IdVacancy").getAsLong()));
        return summary;
    }
}
