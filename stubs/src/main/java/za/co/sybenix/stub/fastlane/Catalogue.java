package za.co.sybenix.stub.fastlane;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The fixed values the client compares: action ids and texts (10 = appointment done, 18-66 the admin
 * statistics of RequestView), status texts, type ids (1 personal, 4 manual, 6 work related).
 */
final class Catalogue {
    static final String TO_BE_SCHEDULED = "To be scheduled";
    static final String PENDING = "Pending";
    static final String COMPLETED = "Completed";
    static final String HISTORY = "History";

    static final long TYPE_PERSONAL = 1;
    static final long TYPE_MANUAL = 4;
    static final long TYPE_WORK_RELATED = 6;

    static final int NO_ANSWER = 1, WRONG_NUMBER = 2, CLIENT_DECLINED = 3, DIARIZED = 4, BOOK = 5,
            UPDATE_DETAILS = 6, MANUAL_APPOINTMENT = 7, CLOSE = 8, UNSCHEDULED = 9, DONE = 10,
            NO_REQUIREMENTS = 11, NO_MED_PERSON = 12, CLIENT_CANCELLED = 13, NURSE_CANCELLED = 14,
            REOPEN = 15, SWITCH_USER = 16, SEND_TO_MED_WORKER = 17, OWN_DOCTOR = 67, DEFAULT = 68,
            CALL_MADE = 69, PERSONAL = 70, WORK_RELATED = 71;

    static final Map<Integer, String> ACTIONS = new LinkedHashMap<>();

    static {
        ACTIONS.put(NO_ANSWER, "No answer");
        ACTIONS.put(WRONG_NUMBER, "Wrong number");
        ACTIONS.put(CLIENT_DECLINED, "Client declined");
        ACTIONS.put(DIARIZED, "Diarized");
        ACTIONS.put(BOOK, "Book appointment");
        ACTIONS.put(UPDATE_DETAILS, "Update details");
        ACTIONS.put(MANUAL_APPOINTMENT, "Manual appointment");
        ACTIONS.put(CLOSE, "Close appointment");
        ACTIONS.put(UNSCHEDULED, "Appointment Unscheduled");
        ACTIONS.put(DONE, "Appointment done");
        ACTIONS.put(NO_REQUIREMENTS, "No requirements available");
        ACTIONS.put(NO_MED_PERSON, "No medical person available");
        ACTIONS.put(CLIENT_CANCELLED, "Client cancelled");
        ACTIONS.put(NURSE_CANCELLED, "Nurse cancelled");
        ACTIONS.put(REOPEN, "Reopen appointment");
        ACTIONS.put(SWITCH_USER, "Switch User");
        ACTIONS.put(SEND_TO_MED_WORKER, "Send to medical worker");
        String[] sources = {"branch", "broker", "head office", "client"};
        String[] subjects = {"please call client", "new number", "new information", "general query",
                "book appointment", "cancel case"};
        int[][] emailIds = {{42, 43, 45, 46, 47, 48}, {49, 50, 51, 52, 53, 54}, {55, 56, 57, 58, 59, 60},
                {61, 62, 63, 64, 65, 66}};
        for (int s = 0; s < 4; s++) {
            for (int i = 0; i < 6; i++) {
                ACTIONS.put(18 + 6 * s + i, "Call received from " + sources[s] + ": " + subjects[i]);
                ACTIONS.put(emailIds[s][i], "E-mail received from " + sources[s] + ": " + subjects[i]);
            }
        }
        ACTIONS.put(OWN_DOCTOR, "Elected own doctor");
        ACTIONS.put(DEFAULT, "Default");
        ACTIONS.put(CALL_MADE, "Call made");
        ACTIONS.put(PERSONAL, "Personal appointment");
        ACTIONS.put(WORK_RELATED, "Work related appointment");
    }

    private Catalogue() {
    }
}
