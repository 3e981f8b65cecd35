/*
 * Serves the delete links that the upload step shows for each session upload, at a GET endpoint
 * keyed by the upload's UUID. It removes that entry through UploadFilesStep and then leaves by
 * throwing UriRedirect, which returns the browser to the support wizard page so the file list is
 * drawn again.
 */
package com.mivarex.plugins.support.wizard;

import com.jadaptive.api.json.ResourceStatus;
import com.jadaptive.api.permissions.AccessDeniedException;
import com.jadaptive.api.servlet.PluginController;
import com.jadaptive.api.session.SessionTimeoutException;
import com.jadaptive.api.session.UnauthorizedException;
import com.jadaptive.api.ui.UriRedirect;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.FileNotFoundException;

import org.pf4j.Extension;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * Registered as both a Spring controller and a plugin extension; it holds no state, so each
 * request acts only on the current session and the path UUID.
 */
@Controller
@Extension
public class SupportWizardController implements PluginController {

	/**
	 * Deletes one uploaded file from the session and sends the user back to the support wizard.
	 */
	@RequestMapping(value =  "/app/api/support/delete/{uuid}", method = RequestMethod.GET, produces = { MediaType.APPLICATION_JSON_VALUE })
	@ResponseBody
	@ResponseStatus(value = HttpStatus.OK)
	public ResourceStatus<Boolean> back(HttpServletRequest request, HttpServletResponse response, @PathVariable String uuid)
			throws AccessDeniedException, UnauthorizedException, SessionTimeoutException, FileNotFoundException {

		// An unknown UUID, or a session with no uploads, changes nothing, and the redirect below
		// still happens.
		UploadFilesStep.removeFile(uuid);
		
		// The method always ends with this redirect, so no JSON status body is ever returned.
		throw new UriRedirect("/app/ui/wizards/support");
		
	}
}
