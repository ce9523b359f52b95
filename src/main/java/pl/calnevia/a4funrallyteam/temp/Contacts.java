/*
 * Collects Contact records in insertion order. addContact copies its ten string arguments into a
 * new Contact, with coordinates and zip also kept as strings, and getContactList returns the
 * backing list itself.
 */
package pl.calnevia.a4funrallyteam.temp;

import java.util.ArrayList;
import java.util.List;

public class Contacts {

    private List<Contact> contactList = new ArrayList<Contact>();

    /**
     * All arguments are positional Strings, so swapping two of them, for example lat and lon,
     * still compiles.
     */
    public void addContact(String country, String lat, String lon,
                            String zip, String city, String address, String phone,
                            String email, String web, String title){

        Contact contact = new Contact();
        contact.setCountry(country);
        contact.setLat(lat);
        contact.setLon(lon);
        contact.setZip(zip);
        contact.setCity(city);
        contact.setAddress(address);
        contact.setPhone(phone);
        contact.setEmail(email);
        contact.setWeb(web);
        contact.setTitle(title);
        contactList.add(contact);
    }

    public List<Contact> getContactList() {
        return contactList;
    }
}
