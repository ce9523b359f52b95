/*
 * Holds one feed entry with its link, author and list position.
 */
package pl.calnevia.a4funrallyteam.model;

public class RSS {
	public static class Link {
		public String link, type, rel;
	}

	public static class Author {
		public String name;
	}

	public String id, title, published, content;
	public Link link;
	public Author author;
	public int position;
}
