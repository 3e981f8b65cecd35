/*
 * Runs a support request wizard that needs no user session. The start section shows a product
 * dropdown. Depending on the customer status chosen, it inserts or removes a support key step. On
 * finish, files uploaded in the session are first sent to the configured support server, which
 * returns stored names for them. The wizard's form objects are then merged into an Incident, which
 * is written as a plain-text description and POSTed as a URL-encoded form over HTTPS. A numeric
 * reply becomes the ticket id; it is put in the session and saved with the incident.
 */
package com.mivarex.plugins.support.wizard;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.hypersocket.json.JsonClient;
import com.hypersocket.json.JsonStatusException;
import com.jadaptive.api.app.App;
import com.jadaptive.api.db.SearchField;
import com.jadaptive.api.db.SystemSingletonObjectDatabase;
import com.jadaptive.api.db.TenantAwareObjectDatabase;
import com.jadaptive.api.repository.UUIDEntity;
import com.jadaptive.api.servlet.Request;
import com.jadaptive.api.ui.Page;
import com.jadaptive.api.ui.PageCache;
import com.jadaptive.api.ui.renderers.DropdownInput;
import com.jadaptive.api.ui.wizards.AbstractWizard;
import com.jadaptive.api.ui.wizards.WizardSection;
import com.jadaptive.api.ui.wizards.WizardState;
import com.jadaptive.plugins.proxy.callback.CallbackService;
import com.jadaptive.utils.ObjectUtils;
import com.jadaptive.utils.Utils;
import com.mivarex.plugins.support.CustomerSupportStatus;
import com.mivarex.plugins.support.Incident;
import com.mivarex.plugins.support.Priority;
import com.mivarex.plugins.support.SupportConfiguration;
import com.mivarex.plugins.support.SupportKey;
import com.mivarex.plugins.support.SupportedProduct;
import com.mivarex.plugins.support.wizard.objects.CustomerStatusForm;
import com.mivarex.plugins.support.wizard.objects.IncidentContactsForm;
import com.mivarex.plugins.support.wizard.objects.IncidentDetailForm;
import com.mivarex.plugins.support.wizard.objects.IncidentReportForm;
import com.mivarex.plugins.support.wizard.objects.JsonUploadStatus;
import com.mivarex.plugins.support.wizard.objects.SupportKeyForm;
import com.mivarex.plugins.support.wizard.objects.SupportTunnelForm;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.pf4j.Extension;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Extension
public class SupportWizard extends AbstractWizard {

	public static final String RESOURCE_KEY = "support";
	public static final String BUNDLE = "supportWizard";
	public static final String STATE_ATTR = "supportWizardState";
	
	private static Logger log = LoggerFactory.getLogger(SupportWizard.class);

	@Autowired
	private PageCache pageCache;
	
	@Autowired
	private TenantAwareObjectDatabase<SupportKey> supportKeyDatabase; 
	
	@Autowired
	private TenantAwareObjectDatabase<Incident> incidentDatabase; 
	
	@Autowired
	private TenantAwareObjectDatabase<SupportedProduct> productDatabase;

	@Autowired
	private CallbackService callbackService;
	
	/**
	 * Single system-wide configuration. It supplies the hostname, port, credentials and submission
	 * path used by both the attachment upload and the ticket post.
	 */
	@Autowired
	private SystemSingletonObjectDatabase<SupportConfiguration> supportConfig; 
	
	@Override
	public String getResourceKey() {
		return RESOURCE_KEY;
	}
	
	@Override
	public boolean requiresUserSession() {
		// Returns false, so visitors who are not logged on can complete the wizard.
		return false;
	}

	@Override
	public Page getCompletePage() throws FileNotFoundException {
		return pageCache.resolvePage(CompletedWizard.class);
	}

	@Override
	protected Class<? extends WizardSection> getSectionClass() {
		return SupportWizardSection.class;
	}

	@Override
	protected Collection<? extends WizardSection> getDefaultSections() {
		// No fixed sections are supplied; the support key step is added to the state at run time
		// by the start section's validation.
		return Arrays.asList();
	}

	@Override
	public String getBundle() {
		return BUNDLE;
	}

	@Override
	protected WizardSection getStartSection() {
		return new SupportWizardSection("startWizard", "StartWizard.html", 0) {
			@Override
			protected void processSection(Document document, Element element, Page page) throws IOException {
				super.processSection(document, element, page);
				// Fills the #productDropdown placeholder in StartWizard.html with a dropdown named
				// product, listing every SupportedProduct returned by the product database.
				document.selectFirst("#productDropdown").appendChild(new DropdownInput("product", getBundle())
						.renderInputWithValues(productDatabase.searchObjects(SupportedProduct.class), "", false));
			}
			@Override
			protected void onValidate(UUIDEntity object, WizardState state) {
				// Runs when the start form is validated. A customer with support gets an autowired
				// SupportKeyStep as the next page, so its injected fields are set. Any other
				// status removes that step, so changing the answer on a return visit drops a key
				// step inserted earlier.
				if(ObjectUtils.assertObject(object, CustomerStatusForm.class).getCustomerStatus() == CustomerSupportStatus.CUSTOMER_WITH_SUPPORT) {
					state.insertNextPage(App.autowire(new SupportKeyStep()));
				} else {
					state.removePage(SupportKeyStep.class);
				}
			}
		};
	}

	@Override
	public void finish(WizardState state) {
		// Attachments are uploaded before the incident is built and posted, so their stored names
		// can go in the ticket's attachments field. A failed upload only shortens that list and
		// does not stop the ticket.
		var attachments = generateAttachments();
		createTicket(generateIncident(state), attachments);
	}

	/**
	 * Builds a CRLF-separated description, posts it with the other fields, and records the
	 * returned ticket id. For example, an evaluation with a connected tunnel gives these lines:
	 * Status: Evaluation, Tunnel: Connected with Identifier and the memo, then Product, Category
	 * and Summary, and finally the detail between two -- lines.
	 */
	private void createTicket(Incident incident, Collection<String> attachments){
		
		var description = new StringBuffer();
		
		// A support tier is set only when a support key was looked up, so it takes precedence over
		// the fixed Evaluation and Standard Support labels.
		if(Objects.nonNull(incident.getSupportTier())) {
			description.append("Status: ");
			description.append(incident.getSupportTier().getName());
			description.append("\r\n");
		}else if(incident.getStatus() == CustomerSupportStatus.EVALUATION) {
			description.append("Status: " + "Evaluation\r\n");
		}else {
			description.append("Status: " + "Standard Support\r\n");
		}
		
		// The tunnel line appears only for categories that require a tunnel, and it reports
		// whether the callback was found connected when the incident was built.
		if(incident.getCategory().getRequiresTunnel()) {
			if(!incident.getTunnelConnected()) {
				description.append("Tunnel: " + "NOT CONNECTED\r\n");
			}else {
				description.append("Tunnel: Connected with Identifier ");
				description.append(incident.getCallbackId());
				description.append("\r\n");
			}
		}
		
		description.append("Product: ");
		description.append(incident.getProduct().getName());
		description.append("\r\n");
		
		description.append("Category: ");
		description.append(incident.getCategory().getName());
		description.append("\r\n");
		
		description.append("Summary: ");
		description.append(incident.getSummary());
		description.append("\r\n");
		
		description.append("--\r\n");
		description.append(incident.getDetail());
		description.append("\r\n--");
		
		try {
			
			HashMap<String,String> parameters = new HashMap<String,String>();
			parameters.put("summary", incident.getSummary());
			parameters.put("description", description.toString());
			parameters.put("priority",  incident.getPriority().name());
			parameters.put("from", String.format("%s <%s>", incident.getName(), incident.getEmail()));
			parameters.put("attachments", Utils.csv(attachments));
			parameters.put("cc", Utils.csv(incident.getAdditionalContacts()));

			var support = supportConfig.getObject(SupportConfiguration.class);
			// Each value is URL-encoded on its own because the body is sent as
			// application/x-www-form-urlencoded. The from field becomes "Name <email>", and the
			// attachments and cc lists are joined by Utils.csv before encoding.
			var form = String.format("summary=%s&description=%s&priority=%s&from=%s&attachments=%s&cc=%s", 
					URLEncoder.encode(incident.getSummary(),"UTF-8"), 
					URLEncoder.encode(description.toString(),"UTF-8"),  
					URLEncoder.encode(incident.getPriority().name(),"UTF-8"),  
					URLEncoder.encode(String.format("%s <%s>", incident.getName(), incident.getEmail()),"UTF-8"),
					URLEncoder.encode(Utils.csv(attachments),"UTF-8"),
					URLEncoder.encode(Utils.csv(incident.getAdditionalContacts()),"UTF-8"));
			
			// The submission URI is appended directly after the hostname, so it must begin with a
			// slash for the resulting https URL to be valid.
			var request = HttpRequest.newBuilder()
					.uri(new URI(String.format("https://%s%s", support.getHostname(), support.getSubmissionUri())))
					.headers("Content-Type", "application/x-www-form-urlencoded")
					.POST(HttpRequest.BodyPublishers.ofString(form))
					.build();
			
			// A new HttpClient is built for each ticket, and send blocks until the whole response
			// body has been read as a String.
			var response = HttpClient.newBuilder()
					.build()
					.send(request, HttpResponse.BodyHandlers.ofString());

			try {
				// The server's reply body is expected to be the ticket number as plain text. Only
				// when it parses is the id put in the session under CompletedWizard.TICKET_ID and
				// the incident saved with it.
				Long ticketId = Long.parseLong(response.body());
				Request.get().getSession().setAttribute(CompletedWizard.TICKET_ID, ticketId.toString());
				incident.setTicketId(ticketId);
				incidentDatabase.saveOrUpdate(incident);
			}catch(NumberFormatException nfe) {
				log.error("Unexpected value for ticket id {}", response);
				Request.get().getSession().setAttribute(CompletedWizard.TICKET_ID, "UNKNOWN");
			}
			
		} catch (IOException | URISyntaxException | InterruptedException e) {
			// Network, URI and interrupt failures are logged, then rethrown as an
			// IllegalStateException carrying a message for the user, so finish fails.
			log.error("Could not create ticket", e);
			throw new IllegalStateException("An unexpected error was encountered. Contact sales@support.example for further help.");
		}
		
		
		
	}
	
	/**
	 * Combines the customer status, report and detail forms. Optional support key, contacts and
	 * tunnel forms are read only when earlier answers make that step part of the wizard.
	 */
	private Incident generateIncident(WizardState state){
		
		var status = ObjectUtils.assertObject(state.getObject(CustomerStatusForm.class), CustomerStatusForm.class);
		var report = ObjectUtils.assertObject(state.getObject(IncidentReportForm.class), IncidentReportForm.class);
		var detail = ObjectUtils.assertObject(state.getObject(IncidentDetailForm.class), IncidentDetailForm.class);
		
		var incident = new Incident();
		
		incident.setProduct(status.getProduct());
		incident.setCategory(report.getCategory());
		incident.setStatus(status.getCustomerStatus());
		
		if(status.getCustomerStatus() == CustomerSupportStatus.CUSTOMER_WITH_SUPPORT) {
			var form = ObjectUtils.assertObject(state.getObject(SupportKeyForm.class), SupportKeyForm.class);
			// The key the customer typed is matched against the key field of stored SupportKey
			// records to find the support tier recorded on the incident.
			var key = supportKeyDatabase.get(SupportKey.class, SearchField.eq("key", form.getKey()));
			incident.setSupportTier(key.getSupportTier());
		}
		
		incident.setName(report.getName());
		incident.setEmail(report.getEmail());
		
		// Additional contacts are copied only when the detail form says contacts were given;
		// otherwise the Incident keeps its own default.
		if(detail.getContacts()) {
			var contacts = ObjectUtils.assertObject(state.getObject(IncidentContactsForm.class), IncidentContactsForm.class);
			incident.setAdditionalContacts(contacts.getAdditionalEmails());
		}
		
		incident.setSummary(detail.getSummary());
		incident.setDetail(detail.getDetail());
		
		// The tunnel counts as connected only when the callback service has a connected callback
		// whose memo equals the tunnel reference. That reference is then stored as the callback
		// id.
		if(report.getCategory().getRequiresTunnel()) {
			var tunnel = ObjectUtils.assertObject(state.getObject(SupportTunnelForm.class), SupportTunnelForm.class);
			var connected = callbackService.getConnectedCallbackByMemo(tunnel.getReference());
			if(Objects.nonNull(connected)) {
				incident.setTunnelConnected(true);
				incident.setCallbackId(tunnel.getReference());
			}else {
				incident.setTunnelConnected(false);
			}
		}
		
		var priority = report.getCategory().getPriority();
		
		// Customers with a support contract get the next priority up, if there is one
		if(status.getCustomerStatus() == CustomerSupportStatus.CUSTOMER_WITH_SUPPORT) {
			// The ordinal is capped at the last Priority constant: index i becomes min(i + 1, N -
			// 1). With four constants, ordinal 1 becomes 2 and ordinal 3 stays 3.
			priority = Priority.values()[Math.min(priority.ordinal() + 1, Priority.values().length - 1)];
		}
		
		incident.setPriority(priority);
		
		return incident;
	}
	
	/**
	 * Logs on with the configured credentials and uploads each session file to api/files/file. It
	 * returns the names the server reports for successful uploads. When the session has no
	 * uploads, it returns an empty list without connecting.
	 */
	private List<String> generateAttachments(){
		
		var uploads = UploadFilesStep.getFiles();
		var attachments = new ArrayList<String>();
		
		if(Objects.nonNull(uploads)) {
			
			var mapper = new ObjectMapper();
			
			JsonClient client = null;

			var support = supportConfig.getObject(SupportConfiguration.class);

			try {
				
				client = new JsonClient(support.getHostname(), support.getPort(), false);
				client.logon(support.getUsername(), support.getPassword());

				for(var file : uploads) {
					
					var response = client.uploadFile("api/files/file", file.getContent(), file.getFilename());
					var status = mapper.readValue(response, JsonUploadStatus.class);
					
					// An upload the server reports as unsuccessful is skipped silently and leaves
					// no name in the list.
					if(status.isSuccess()) {
						attachments.add(status.getResource().getName());
					}
					
				}
				
				
			} catch (IOException | JsonStatusException e) {
				// An IO or JSON status error stops the remaining uploads, but names already
				// collected are still returned.
				log.error("Failed to upload attachment", e);
			}finally {
				
				// Logs off whenever the client was created, even if logon or an upload failed.
				// Errors during logoff are ignored so they cannot replace the upload result.
				try {
					if(Objects.nonNull(client)) {
						client.logoff();
					}
				}catch(JsonStatusException | IOException | URISyntaxException ignore) {}
			}
			
		}
		
		return attachments;
	}
}
