// Part of the stand-in for the app's server (used by the tests instead of the real web services).
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Competence.asmx: the candidate's competence evaluation. The questions of competences.json are
 * answered page by page (answers 1 to 5); after the last page each competence gets a score of 0
 * to 100 and the candidate's Competences become done (IdStatus 2).
 */
public class CompetenceService implements Service {

    private static final int STARTED = 1;
    private static final int DONE = 2;

    private final Data data;

    public CompetenceService(Data data) {
        this.data = data;
    }

    @Override
    public Object call(String method, JsonObject body) throws Exception {
        JsonObject candidate = Records.candidate(data);
        switch (method) {
            case "List":
                return next(evaluation(candidate));
            case "Insert":
                return insert(candidate, body.getAsJsonArray("Answers"));
            case "Read":
                return read(candidate);
            default:
                throw new ServiceException("Unknown method");
        }
    }

    private JsonObject file() {
        return data.file("competences");
    }

    /** The candidate's evaluation record, started when there is none. */
    private JsonObject evaluation(JsonObject candidate) {
        long idCandidate = candidate.get("IdCandidate").getAsLong();
        JsonArray evaluations = Records.array(file(), "Evaluations");
        JsonObject evaluation = Records.find(evaluations, "IdCandidate", idCandidate);
        if (evaluation == null) {
            evaluation = new JsonObject();
            evaluation.addProperty("Id", data.nextId());
            evaluation.addProperty("IdCandidate", idCandidate);
            evaluation.add("Answers", new JsonArray());
            evaluations.add(evaluation);
        }
        return evaluation;
    }

    /** The questions not answered yet, in order. */
    private List<JsonObject> unanswered(JsonObject evaluation) {
        List<JsonObject> questions = new ArrayList<>();
        for (JsonElement element : file().getAsJsonArray("Questions")) {
            JsonObject question = element.getAsJsonObject();
            if (Records.find(evaluation.getAsJsonArray("Answers"), "IdQuestion", question.get("IdQuestion").getAsLong()) == null) {
                questions.add(question);
            }
        }
        return questions;
    }

    /** QuestionList: the first page of unanswered questions, or Finished with an empty List. */
    private JsonObject next(JsonObject evaluation) {
        int pageSize = file().get("PageSize").getAsInt();
        int questions = file().getAsJsonArray("Questions").size();
        List<JsonObject> unanswered = unanswered(evaluation);
        JsonArray list = new JsonArray();
        for (int i = 0; i < Math.min(pageSize, unanswered.size()); i++) {
            JsonObject question = new JsonObject();
            question.add("IdQuestion", unanswered.get(i).get("IdQuestion"));
            question.add("Question", unanswered.get(i).get("Question"));
            list.add(question);
        }
        JsonObject page = new JsonObject();
        page.add("List", list);
        page.addProperty("PageNumber", Math.min((questions - unanswered.size()) / pageSize + 1, (questions + pageSize - 1) / pageSize));
        page.addProperty("PageSize", pageSize);
        page.addProperty("Total", (questions + pageSize - 1) / pageSize);
        page.addProperty("Subtotal", list.size());
        page.add("Id", evaluation.get("Id"));
        page.addProperty("Finished", unanswered.isEmpty());
        return page;
    }

    /** Stores the answers of a page (a repeated question keeps its last answer) and returns the next page; after the last one, scores the evaluation. */
    private JsonObject insert(JsonObject candidate, JsonArray answers) {
        JsonObject evaluation = evaluation(candidate);
        JsonArray stored = evaluation.getAsJsonArray("Answers");
        for (JsonElement element : answers) {
            JsonObject answer = element.getAsJsonObject();
            long idQuestion = answer.get("IdQuestion").getAsLong();
            if (answer.get("IdAnswer").getAsInt() < 1 || Records.find(file().getAsJsonArray("Questions"), "IdQuestion", idQuestion) == null) {
                continue;
            }
            JsonObject old = Records.find(stored, "IdQuestion", idQuestion);
            if (old != null) {
                stored.remove(old);
            }
            JsonObject kept = new JsonObject();
            kept.addProperty("IdQuestion", idQuestion);
            kept.add("IdAnswer", answer.get("IdAnswer"));
            stored.add(kept);
        }
        JsonObject page = next(evaluation);
        candidate.add("Competences", competences(evaluation, page.get("Finished").getAsBoolean()));
        return page;
    }

    /** Candidates.Competences of a finished evaluation, or null. */
    private JsonObject read(JsonObject candidate) {
        JsonObject evaluation = Records.find(Records.array(file(), "Evaluations"), "IdCandidate", candidate.get("IdCandidate").getAsLong());
        if (evaluation == null || !unanswered(evaluation).isEmpty()) {
            return null;
        }
        return competences(evaluation, true);
    }

    /**
     * Candidates.Competences: started, or done with one Score per competence, the average of its
     * answers mapped from 1..5 to 0..100.
     */
    private JsonObject competences(JsonObject evaluation, boolean done) {
        JsonArray scores = new JsonArray();
        for (JsonElement element : done ? file().getAsJsonArray("Competences") : new JsonArray()) {
            JsonObject competence = element.getAsJsonObject();
            double sum = 0;
            int count = 0;
            for (JsonElement question : file().getAsJsonArray("Questions")) {
                JsonObject answer = Records.find(evaluation.getAsJsonArray("Answers"), "IdQuestion", question.getAsJsonObject().get("IdQuestion").getAsLong());
                if (question.getAsJsonObject().get("IdCompetence").equals(competence.get("IdCompetence")) && answer != null) {
                    sum += answer.get("IdAnswer").getAsInt();
                    count++;
                }
            }
            JsonObject score = new JsonObject();
            score.add("IdCompetence", competence.get("IdCompetence"));
            score.add("Name", competence.get("Competence"));
            score.add("Description", competence.get("Description"));
            score.addProperty("Score", count == 0 ? 0 : Math.round((sum / count - 1) * 25));
            scores.add(score);
        }
        long id = evaluation.get("Id").getAsLong();
        JsonObject competences = new JsonObject();
        competences.addProperty("Id", id);
        competences.addProperty("IdStatus", done ? DONE : STARTED);
        competences.addProperty("Enabled", true);
        competences.add("Scores", scores);
        competences.addProperty("GraphicUrl", done ? "https://mobile.example/competences/" + id + ".png" : "");
        competences.addProperty("PdfUrl", done ? "https://mobile.example/competences/" + id + ".pdf" : "");
        return competences;
    }
}
