/*
 * Immutable record of a filename, a div name and a call type for one web call.
 */
package dk.norvofen.shippingmanager.model;

public class WebStack {
    private String filename;
    private String divname;

    public enum CallType {
        AJAX, POPUP
    }

    private CallType callType;

    public WebStack(String filename, String divname, String callType) {
        this.filename = filename;
        this.divname = divname;
        // Only "ajax" in any letter case gives AJAX, and every other string gives POPUP; a null
        // callType throws NullPointerException.
        this.callType = callType.equalsIgnoreCase("ajax") ? CallType.AJAX : CallType.POPUP;
    }
    public String getFilename() { return filename; }
    public String getDivname() { return divname; }
    public CallType getCallType() { return callType; }

}
