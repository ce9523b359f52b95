package pl.calnevia.a4funrallyteam.model;

/**
 * Credentials holder with no checks. Both fields stay null until assigned.
 */
public class LoginData {
	public String email, password;
}
