/*
 * Wizard step for attaching files, working on the upload list held in the HTTP session under
 * SupportUploadHandler.UPLOADS. It renders each upload as a row with a delete link and adds a file
 * count and list to the review page. Its static helpers let other classes read that list or remove
 * one entry by uuid.
 */
package com.mivarex.plugins.support.wizard;

import com.jadaptive.api.servlet.Request;
import com.jadaptive.api.ui.Html;
import com.jadaptive.api.ui.Page;
import com.jadaptive.api.ui.wizards.WizardState;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.springframework.util.StringUtils;

public class UploadFilesStep extends SupportWizardSection {

	public UploadFilesStep() {
		super("uploadFilesStep", "UploadFilesStep.html", 2000);
	}

	@Override
	protected void processSection(Document document, Element element, Page page) throws IOException {
		
		super.processSection(document, element, page);
		var uploads = getFiles();
		// Each upload becomes a table row in #files, with a trash link to /app/api/support/delete/
		// plus its uuid in one cell and the filename in the other.
		var e = document.selectFirst("#files");
		
		if(Objects.nonNull(uploads)) {
			for(var upload : uploads) {			
				
				e.appendChild(
						Html.tr()
						.appendChild(
								Html.td()
								.appendChild(
										Html.a("/app/api/support/delete/" + upload.getUuid())
										.appendChild(Html.i("fa-solid", "fa-trash", "me-1"))
										)
								)
						.appendChild(
								Html.td()
								.text(upload.getFilename())
								)
						);
				
			}
		}
		
	}

	@Override
	public void processReview(Document document, WizardState state) {
		
		var content = document.selectFirst("#incidentSection");
		// A missing session list is treated as empty, so the review shows a count of 0.
		var uploads = Objects.requireNonNullElse(getFiles(), List.<FileUpload>of());
		
		// The message key uploaded.text gets the count as arg0 and, as arg1, the uploads joined
		// with <br> using each FileUpload's toString.
		content.appendChild(
				new Element("div")
				.addClass("col-3")
				.appendChild(
						new Element("span")
						.attr("jad:bundle", getBundle())
						.attr("jad:i18n", "files.label")
						))
		.appendChild(
				new Element("div")
				.addClass("col-9")
				.appendChild(
						new Element("span")
						.attr("jad:bundle", getBundle())
						.attr("jad:arg0", String.valueOf(uploads.size()))
						.attr("jad:arg1", StringUtils.collectionToDelimitedString(uploads, "<br>"))
						.attr("jad:i18n", "uploaded.text")
		));
	}
	
	@SuppressWarnings("unchecked")
	public static List<FileUpload> getFiles(){
		// Returns null when nothing has been stored under the uploads attribute in this session;
		// every caller shown checks for null.
		return (List<FileUpload>) Request.get().getSession().getAttribute(SupportUploadHandler.UPLOADS);
	}
	
	public static void removeFile(String uuid) {
		
		var uploads = Objects.requireNonNullElse(getFiles(), List.<FileUpload>of());
		FileUpload target = null;
		
		// The whole list is scanned, so if the uuid matches more than one entry, the last match is
		// the one removed.
		for(var upload : uploads) {
			if(upload.getUuid().equals(uuid)) {
				target = upload;
			}
		}
		
		if(Objects.nonNull(target)) {
			// The entry is removed from the session's list, then its content is deleted.
			uploads.remove(target);
			target.getContent().delete();
		}
		
	}

}
