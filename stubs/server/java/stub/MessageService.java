// Part of the stand-in for the app's server (used by the tests instead of the real web services).
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Message.asmx: the conversations of the candidate's matches, kept in messages.json under
 * "Messages" (IdMessage, IdVacancy, IdCompany, IdOrigin 1 candidate / 2 company, Text, InsertDate,
 * Read), oldest first.
 */
public final class MessageService implements Service {

    /** Enums.OriginMessage Candidate and Company. */
    private static final int CANDIDATE = 1;
    private static final int COMPANY = 2;

    private final Data data;

    public MessageService(Data data) {
        this.data = data;
    }

    @Override
    public Object call(String method, JsonObject body) throws Exception {
        switch (method) {
            case "ListVacancies":
                return listVacancies(VacancyService.integer(body, "PageNumber", 1), VacancyService.integer(body, "PageSize", 10));
            case "List":
                return list(body.get("IdVacancy").getAsLong(), VacancyService.integer(body, "PageNumber", 1), VacancyService.integer(body, "PageSize", 10));
            case "Insert":
                return insert(body.get("IdVacancy").getAsLong(), body.get("Text").getAsString());
            default:
                throw new ServiceException("Unknown method");
        }
    }

    /** One VacancyMessage (IdVacancy, Job, NotRead) per match with messages, latest conversation first. */
    private JsonObject listVacancies(int pageNumber, int pageSize) {
        List<JsonObject> conversations = new ArrayList<>();
        for (JsonElement element : MatchService.matches(data)) {
            JsonObject match = element.getAsJsonObject();
            List<JsonObject> messages = messages(match.get("IdVacancy").getAsLong());
            if (!messages.isEmpty()) {
                JsonObject conversation = new JsonObject();
                conversation.add("IdVacancy", match.get("IdVacancy"));
                conversation.add("Job", match.get("Job"));
                conversation.addProperty("NotRead", unread(data, match.get("IdVacancy").getAsLong()));
                conversation.add("InsertDate", messages.get(0).get("InsertDate"));
                conversations.add(conversation);
            }
        }
        conversations.sort(Comparator.comparing((JsonObject conversation) -> VacancyService.date(conversation.get("InsertDate").getAsString())).reversed());
        return Records.page(conversations, pageNumber, pageSize);
    }

    /** One page of the vacancy's messages, newest first, with its Match; the company's messages become read. */
    private JsonObject list(long idVacancy, int pageNumber, int pageSize) throws ServiceException {
        JsonObject match = MatchService.match(data, idVacancy);
        if (match == null) {
            throw new ServiceException("Match not found");
        }
        List<JsonObject> copies = new ArrayList<>();
        for (JsonObject message : messages(idVacancy)) {
            copies.add(message.deepCopy());
            message.addProperty("Read", true);
        }
        JsonObject page = Records.page(copies, pageNumber, pageSize);
        page.add("Match", MatchService.summary(data, match));
        return page;
    }

    /** Stores the candidate's message in an open match and returns it; null when the match is not open. */
    private JsonObject insert(long idVacancy, String text) {
        JsonObject match = MatchService.match(data, idVacancy);
        if (match == null || match.get("IdStatus1").getAsInt() != 2) {
            return null;
        }
        JsonObject message = new JsonObject();
        message.addProperty("IdMessage", data.nextId());
        message.addProperty("IdVacancy", idVacancy);
        message.add("IdCompany", match.get("IdCompany"));
        message.addProperty("IdOrigin", CANDIDATE);
        message.addProperty("Text", text);
        message.addProperty("InsertDate", VacancyService.now());
        message.addProperty("Read", true);
        data.file("messages").getAsJsonArray("Messages").add(message);
        return message;
    }

    /** The vacancy's stored messages (live objects), newest first. */
    private List<JsonObject> messages(long idVacancy) {
        List<JsonObject> messages = new ArrayList<>();
        for (JsonElement message : data.file("messages").getAsJsonArray("Messages")) {
            if (message.getAsJsonObject().get("IdVacancy").getAsLong() == idVacancy) {
                messages.add(0, message.getAsJsonObject());
            }
        }
        return messages;
    }

    /** How many of the company's messages about the vacancy are not read. */
    static int unread(Data data, long idVacancy) {
        int unread = 0;
        for (JsonElement element : data.file("messages").getAsJsonArray("Messages")) {
            JsonObject message = element.getAsJsonObject();
            if (message.get("IdVacancy").getAsLong() == idVacancy && message.get("IdOrigin").getAsInt() == COMPANY
                    && !message.get("Read").getAsBoolean()) {
                unread++;
            }
        }
        return unread;
    }
}
