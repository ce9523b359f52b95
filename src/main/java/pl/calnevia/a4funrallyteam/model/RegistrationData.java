/*
 * Carries sign-up input, with sex held as an int code.
 */
package pl.calnevia.a4funrallyteam.model;

public class RegistrationData {
	public String name, surname, email, password;
	public int sex;
}
