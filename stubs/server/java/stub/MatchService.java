// Part of the stand-in for the app's server (used by the tests instead of the real web services).
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Match.asmx: the candidate's applications, kept in messages.json under "Matches" (IdVacancy,
 * IdCompany, Job, IdStatus1, IdStatus2, Candidates, ModifyDate, Statistics, ...).
 */
public final class MatchService implements Service {

    /** Enums.MatchStatusCandidature1 OPEN and MatchStatusCandidature2 Open_Inscritos. */
    private static final int OPEN = 2;
    private static final int INSCRITOS = 5;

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
        JsonObject candidate = candidate();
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
        match.addProperty("Candidates", 1);
        match.addProperty("ModifyDate", VacancyService.now());
        match.add("Statistics", new JsonArray());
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
        JsonArray applied = candidate().getAsJsonArray("Vacancies");
        for (int i = applied == null ? -1 : applied.size() - 1; i >= 0; i--) {
            if (applied.get(i).getAsLong() == idVacancy) {
                applied.remove(i);
            }
        }
        return Records.error(0, "Candidatura cancelada.");
    }

    /** The signed-in candidate: the stand-in keeps one candidate state, the newest account of candidates.json. */
    private JsonObject candidate() {
        JsonArray candidates = data.file("candidates").getAsJsonArray("Candidates");
        return candidates.get(candidates.size() - 1).getAsJsonObject();
    }

    /** A MatchFull: the Match plus Candidates, ModifyDate and Statistics (a StatisticList). */
    private static JsonObject full(Data data, JsonObject match) {
        JsonObject full = summary(data, match);
        List<JsonObject> statistics = new ArrayList<>();
        for (JsonElement statistic : match.getAsJsonArray("Statistics")) {
            statistics.add(statistic.getAsJsonObject());
        }
        full.addProperty("Candidates", match.get("Candidates").getAsInt());
        full.addProperty("ModifyDate", match.get("ModifyDate").getAsString());
        full.add("Statistics", Records.page(statistics, 1, Math.max(statistics.size(), 1)));
        return full;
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
