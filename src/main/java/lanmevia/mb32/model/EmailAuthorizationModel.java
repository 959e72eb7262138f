/*
 * Filled by Gson from a JSON extra; requestId is sent back with the mailed code.
 */
package lanmevia.mb32.model;

/** What the server issued for an e-mail login: the address and the id of the code it mailed there. */
public class EmailAuthorizationModel {
    public String email;
    public String requestId;
}
