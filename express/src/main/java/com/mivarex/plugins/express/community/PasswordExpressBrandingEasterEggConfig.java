/*
 * Singleton stored object for the branding reward claim. It holds the verification code shown on
 * BrandingEasterEggPage, the LinkedIn post URL, when the claim was last verified, and a hash tying
 * those together. All fields are hidden, all but postUrl are read-only, and postUrl must be a
 * valid URL. BrandingEasterEggServiceImpl writes all four fields on a successful claim and reads
 * them to decide whether the claim holds.
 */
package com.mivarex.plugins.express.community;

import com.jadaptive.api.entity.ObjectType;
import com.jadaptive.api.repository.SingletonUUIDEntity;
import com.jadaptive.api.template.FieldType;
import com.jadaptive.api.template.ObjectDefinition;
import com.jadaptive.api.template.ObjectField;
import com.jadaptive.api.template.ValidationType;
import com.jadaptive.api.template.Validator;

import java.util.Date;

@ObjectDefinition(resourceKey = PasswordExpressBrandingEasterEggConfig.RESOURCE_KEY, type = ObjectType.SINGLETON, bundle = "express")
public class PasswordExpressBrandingEasterEggConfig extends SingletonUUIDEntity {

	private static final long serialVersionUID = 1L;

	public static final String RESOURCE_KEY = "passwordExpressBrandingEasterEggConfig";

	/**
	 * Created by BrandingEasterEggPage when blank, and overwritten by claimEasterEgg with the code
	 * that was submitted.
	 */
	@ObjectField(type = FieldType.TEXT, readOnly = true, hidden = true)
	private String verificationCode;

	@ObjectField(type = FieldType.TEXT, hidden = true)
	@Validator(type = ValidationType.URL)
	private String postUrl;

	/**
	 * Marks the start of the 72-hour validity window. It is also part of validityHash, so changing
	 * it alone makes the claim invalid.
	 */
	@ObjectField(type = FieldType.TIMESTAMP, readOnly = true, hidden = true)
	private Date lastChecked;

	/**
	 * SHA-256 hex of the trimmed postUrl and verificationCode plus lastChecked to the second,
	 * joined with "|".
	 */
	@ObjectField(type = FieldType.TEXT, readOnly = true, hidden = true)
	private String validityHash;

    @Override
    public String getResourceKey() {
        return RESOURCE_KEY;
    }

	public String getVerificationCode() {
		return verificationCode;
	}

	public void setVerificationCode(String verificationCode) {
		this.verificationCode = verificationCode;
	}

	public String getPostUrl() {
		return postUrl;
	}

	public void setPostUrl(String postUrl) {
		this.postUrl = postUrl;
	}

	public Date getLastChecked() {
		return lastChecked;
	}

	public void setLastChecked(Date lastChecked) {
		this.lastChecked = lastChecked;
	}
	
	public String getValidityHash() {
		return validityHash;
	}

	public void setValidityHash(String validityHash) {
		this.validityHash = validityHash;
	}

}
