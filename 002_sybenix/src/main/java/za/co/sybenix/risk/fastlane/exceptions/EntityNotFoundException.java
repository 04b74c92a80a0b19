/*
 * A checked exception that keeps its message in its own field and returns it from getMessage.
 */
package za.co.sybenix.risk.fastlane.exceptions;

public class EntityNotFoundException extends Exception {
    private String message;

    public EntityNotFoundException(String message) {
        this.message = message;

    }

    @Override
    public String getMessage() {
        return message;
    }
}
