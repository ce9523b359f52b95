/*
 * Holds one content item, a ScrollItem, with ids, title, an HTML description, dates, images and
 * optional groups of form, card, promo and bonus fields. Most of these sit behind plain getters
 * and setters. A few getters shape their value: the description is parsed from HTML, the short
 * forms truncate its plain text, the bonus values default to "0", and the shop URL is built from
 * the app slug and global_id.
 */
package pl.calnevia.a4funrallyteam.model;

import android.text.Html;
import android.text.Spanned;

import java.util.ArrayList;

import pl.calnevia.a4funrallyteam.ScrollItem;
import pl.calnevia.a4funrallyteam.application.AppsCube;

public class InformationForAll extends ScrollItem {
	private int id, moduleId, cid;
	/**
	 * Kept apart from id. getShopUrl uses this one, not id.
	 */
	private int global_id;
	private String title, description, phone;
	/**
	 * Plain ints, passed through unchanged.
	 */
	private int datestart, dateend;
	private String web, mainImage;
	/**
	 * Stored as an int flag, not a boolean.
	 */
	private int was_read;
	private int type;
	private int version;
	private String codetype;
	/**
	 * Form text fields. Each is null until it is set.
	 */
	private String formName, formSurename, formDescription, formPhone, formMail, formNumber, formTerms, formtermsLink, formParameter;
	/**
	 * Card fields, all kept as strings, cardPercent included.
	 */
	private String cardCodetype, cardTitle, cardDescription, cardWeb, cardAddress, cardPhone, cardMainImage, cardPercent;
	private String promoValuePrice, promoRecommended, promoPremium, price, promoType;
	/**
	 * Null here is reported as "0" by the getters.
	 */
	private String bonusRequiredEye, bonusGotEye;

	public static class Image {
		public String src, desc, thumb;
		public boolean main;
		public int position, id;
	}

	/**
	 * getImages returns this live list, so callers who change it change the item. setImages swaps
	 * the reference.
	 */
	private ArrayList<Image> images = new ArrayList<Image>();

	public ArrayList<Image> getImages() {
		return images;
	}

	public void setImages(ArrayList<Image> images) {
		this.images = images;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getModuleId() {
		return moduleId;
	}

	public void setModuleId(int moduleId) {
		this.moduleId = moduleId;
	}

	public int getGlobal_id() {
		return global_id;
	}

	public void setGlobal_id(int global_id) {
		this.global_id = global_id;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Html.fromHtml turns the stored markup into styled text. A null description yields the result
	 * of parsing an empty string, so callers never get null.
	 */
	public Spanned getDescription() {
		if (this.description != null) {
			return Html.fromHtml(this.description);
		} else {
			return Html.fromHtml("");
		}
	}

	/**
	 * Works on the plain text of the parsed description, so tags do not count toward length.
	 * Example: a 30-character text with length 22 gives its first 22 characters plus "...", 25 in
	 * all. A text exactly 22 long comes back unchanged. length must be zero or more, or substring
	 * throws.
	 */
	public String getShortDescription(int length) {
		String desc = getDescription().toString();
		if (desc.length() > length) {
			return desc.substring(0, length) + "...";
		} else {
			return desc;
		}
	}

	/**
	 * Same as the method above, with the limit fixed at 22.
	 */
	public String getShortDescription() {
		String desc = getDescription().toString();
		if (desc.length() > 22) {
			return desc.substring(0, 22) + "...";
		} else {
			return desc;
		}
	}

	/**
	 * Returns the raw markup, which may be null, unlike getDescription.
	 */
	public String getDescriptionString() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getDatestart() {
		return datestart;
	}

	public void setDatestart(int datestart) {
		this.datestart = datestart;
	}

	public int getDateend() {
		return dateend;
	}

	public void setDateend(int dateend) {
		this.dateend = dateend;
	}

	public String getWeb() {
		return web;
	}

	public void setWeb(String web) {
		this.web = web;
	}

	public int getWas_read() {
		return was_read;
	}

	public void setWas_read(int was_read) {
		this.was_read = was_read;
	}

	public String getMainImage() {
		return mainImage;
	}

	public void setMainImage(String mainImage) {
		this.mainImage = mainImage;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getFormName() {
		return formName;
	}

	public void setFormName(String formName) {
		this.formName = formName;
	}

	public String getFormSurename() {
		return formSurename;
	}

	public void setFormSurename(String formSurename) {
		this.formSurename = formSurename;
	}

	public String getFormDescription() {
		return formDescription;
	}

	public void setFormDescription(String formDescription) {
		this.formDescription = formDescription;
	}

	public String getFormPhone() {
		return formPhone;
	}

	public void setFormPhone(String formPhone) {
		this.formPhone = formPhone;
	}

	public String getFormMail() {
		return formMail;
	}

	public void setFormMail(String formMail) {
		this.formMail = formMail;
	}

	public String getFormNumber() {
		return formNumber;
	}

	public void setFormNumber(String formNumber) {
		this.formNumber = formNumber;
	}

	public String getFormTerms() {
		return formTerms;
	}

	public void setFormTerms(String formTerms) {
		this.formTerms = formTerms;
	}

	public String getFormtermsLink() {
		return formtermsLink;
	}

	public void setFormtermsLink(String formtermsLink) {
		this.formtermsLink = formtermsLink;
	}

	public String getFormParameter() {
		return formParameter;
	}

	public void setFormParameter(String formParameter) {
		this.formParameter = formParameter;
	}

	public String getCardCodetype() {
		return cardCodetype;
	}

	public void setCardCodetype(String cardCodetype) {
		this.cardCodetype = cardCodetype;
	}

	public String getCardTitle() {
		return cardTitle;
	}

	public void setCardTitle(String cardTitle) {
		this.cardTitle = cardTitle;
	}

	public String getCardDescription() {
		return cardDescription;
	}

	public void setCardDescription(String cardDescription) {
		this.cardDescription = cardDescription;
	}

	public String getCardWeb() {
		return cardWeb;
	}

	public void setCardWeb(String cardWeb) {
		this.cardWeb = cardWeb;
	}

	public String getCardAddress() {
		return cardAddress;
	}

	public void setCardAddress(String cardAddress) {
		this.cardAddress = cardAddress;
	}

	public String getCardPhone() {
		return cardPhone;
	}

	public void setCardPhone(String cardPhone) {
		this.cardPhone = cardPhone;
	}

	public String getCardMainImage() {
		return cardMainImage;
	}

	public void setCardMainImage(String cardMainImage) {
		this.cardMainImage = cardMainImage;
	}

	public String getCardPercent() {
		return cardPercent;
	}

	public void setCardPercent(String cardPercent) {
		this.cardPercent = cardPercent;
	}

	public String getPromoValuePrice() {
		return promoValuePrice;
	}

	public void setPromoValuePrice(String promoValuePrice) {
		this.promoValuePrice = promoValuePrice;
	}

	public String getPromoRecommended() {
		return promoRecommended;
	}

	public void setPromoRecommended(String promoRecommended) {
		this.promoRecommended = promoRecommended;
	}

	public String getPromoPremium() {
		return promoPremium;
	}

	public void setPromoPremium(String promoPremium) {
		this.promoPremium = promoPremium;
	}

	/**
	 * Substitutes "0" for null, so callers always get a string.
	 */
	public String getBonusRequiredEye() {
		return this.bonusRequiredEye == null ? "0" : this.bonusRequiredEye;
	}

	public void setBonusRequiredEye(String bonusRequiredEye) {
		this.bonusRequiredEye = bonusRequiredEye;
	}

	/**
	 * Same default: "0" when unset.
	 */
	public String getBonusGotEye() {
		return this.bonusGotEye == null ? "0" : this.bonusGotEye;
	}

	public void setBonusGotEye(String bonusGotEye) {
		this.bonusGotEye = bonusGotEye;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCodetype() {
		return codetype;
	}

	public void setCodetype(String codetype) {
		this.codetype = codetype;
	}

	/**
	 * Reads the app slug from the custom view held by the AppsCube singleton, so that view must be
	 * loaded before this is called. The URL ends with global_id, not id.
	 */
	public String getShopUrl() {
		String slug = AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().getCustomView().appSlug;
		return "http://www.m.appshop.example/" + slug + "/content/" + this.global_id;
	}

}
