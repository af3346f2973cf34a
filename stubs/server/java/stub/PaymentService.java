// Part of the stand-in for the app's server (used by the tests instead of the real web services).
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * Payment.asmx: changes the recurring contract kept in the candidate's record (Contract, as
 * Candidate.asmx/Read returns it): the retention discount and the cancellation.
 */
public class PaymentService implements Service {

    private static final int CANCELED = 7;

    private final Data data;

    public PaymentService(Data data) {
        this.data = data;
    }

    @Override
    public Object call(String method, JsonObject body) throws Exception {
        long idPaymentRecurring = Records.number(body, "IdPaymentRecurring", 0);
        switch (method) {
            case "InsertDiscount":
                return insertDiscount(idPaymentRecurring);
            case "Cancel":
                return cancel(CandidateService.candidate(data, Records.number(body, "IdCandidate", 0)), idPaymentRecurring, body);
            default:
                throw new ServiceException("Unknown method");
        }
    }

    /** The candidate's recurring contract with that id, not cancelled yet, or null. */
    private static JsonObject contract(JsonObject candidate, long idPaymentRecurring) {
        JsonObject contract = candidate != null && candidate.has("Contract") && candidate.get("Contract").isJsonObject()
                ? candidate.getAsJsonObject("Contract") : null;
        if (contract == null || idPaymentRecurring == 0 || Records.number(contract, "IdPaymentRecurring", 0) != idPaymentRecurring
                || !contract.get("Recurring").getAsBoolean() || contract.getAsJsonObject("NextPayment").get("Status").getAsInt() == CANCELED) {
            return null;
        }
        return contract;
    }

    /** Applies the contract's offered Discount (percent) to its next payment; false when there is none to apply. */
    private boolean insertDiscount(long idPaymentRecurring) {
        for (JsonElement candidate : data.file("candidates").getAsJsonArray("Candidates")) {
            JsonObject contract = contract(candidate.getAsJsonObject(), idPaymentRecurring);
            if (contract != null && Records.number(contract, "Discount", 0) > 0) {
                long discount = contract.get("Discount").getAsLong();
                JsonObject next = contract.getAsJsonObject("NextPayment");
                next.addProperty("Discount", discount);
                next.addProperty("Price", Math.round(contract.get("Price").getAsDouble() * (100 - discount)) / 100.0);
                contract.addProperty("Discount", 0);
                return true;
            }
        }
        return false;
    }

    /**
     * Cancels the renewal: the recurring contract's next payment is cancelled.
     * Inside the 7-day withdrawal period the contract also ends today and the candidate is no
     * longer premium.
     */
    private boolean cancel(JsonObject candidate, long idPaymentRecurring, JsonObject body) {
        JsonObject contract = contract(candidate, idPaymentRecurring);
        if (contract == null) {
            return false;
        }
        contract.getAsJsonObject("NextPayment").addProperty("Status", CANCELED);
        contract.add("CancelAnswers", body.get("Answers"));
        if (body.has("CanCancel7Days") && body.get("CanCancel7Days").getAsBoolean()) {
            contract.addProperty("ExpirationDate", LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
            candidate.addProperty("Premium", false);
        }
        return true;
    }
}
