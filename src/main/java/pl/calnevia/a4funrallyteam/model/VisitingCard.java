/*
 * Holds one business card record: its ids, names, contact and address strings, coordinates, and
 * lists of images, business entries, attractions, contacts and transport stops. Each list starts
 * empty.
 */
package pl.calnevia.a4funrallyteam.model;

import java.util.ArrayList;

public class VisitingCard {
	public int id, globalId, uid, update_version;
	public String name, business_name, expire;
	/**
	 * Boxed Doubles, so coordinates can be null when absent. The same holds in the inner classes.
	 */
	public Double lon, lat;
	public ArrayList<Image> images = new ArrayList<Image>();
	public ArrayList<Business> business = new ArrayList<Business>();
	public ArrayList<Attraction> attractions = new ArrayList<Attraction>();
	public ArrayList<Contact> contacts = new ArrayList<Contact>();
	public ArrayList<Transport> transport = new ArrayList<Transport>();
	public String logo, fullimage, phone1, phone2, phone3, email, street, city, country, zip, website, tag, description, attraction_name;

	/**
	 * This and the other item classes here are inner non-static classes, so each instance needs an
	 * enclosing VisitingCard.
	 */
	public class Image {
		public String image;
		public boolean main;
		public String description;
	}

	public class Business {
		public String image1, description;
	}

	public class Attraction {
		public String image1, description, title;
		public Double lon, lat;
	}

	public class Contact {
		public String departament_name, phone1, email, street, city, country, zip, website;
		public Double lon, lat;
	}

	public class Transport {
		public String type, number, station;
		public Double lon, lat;
	}
}
