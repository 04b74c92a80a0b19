/*
 * Shows a progress bar while it builds an Eclipse update search against the site.xml under the
 * configured update path. run picks a parent shell and hands the bar a callback. The callback
 * builds an UpdateSearchScope and an UpdateSearchRequest whose single query walks every feature
 * reference of a site, filters it and passes the result to a collector. The restart, doUpdate and
 * exitApp flags are instance state shared by the methods. displayUpdateMsg sets doUpdate from a
 * yes/no dialog on the UI thread, and checkFeature compares installed feature versions with a
 * given version.
 */
package za.co.sybenix.recurring.nurse.client.update;

import java.net.URL;
import java.util.HashSet;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.update.configuration.IConfiguredSite;
import org.eclipse.update.core.ICategory;
import org.eclipse.update.core.IFeature;
import org.eclipse.update.core.IFeatureReference;
import org.eclipse.update.core.ISite;
import org.eclipse.update.core.ISiteFeatureReference;
import org.eclipse.update.core.SiteManager;
import org.eclipse.update.search.IQueryUpdateSiteAdapter;
import org.eclipse.update.search.IUpdateSearchCategory;
import org.eclipse.update.search.IUpdateSearchFilter;
import org.eclipse.update.search.IUpdateSearchQuery;
import org.eclipse.update.search.IUpdateSearchResultCollector;
import org.eclipse.update.search.UpdateSearchRequest;
import org.eclipse.update.search.UpdateSearchScope;

import za.co.sybenix.recurring.nurse.client.ui.tools.ContinuousProgressBar;
import za.co.sybenix.recurring.nurse.client.ui.tools.ProgressAction;
import za.co.sybenix.recurring.nurse.util.ClientProperties;

public class UpdateAction extends Action implements IAction {
    
    private final static Logger LOG = Logger.getLogger(UpdateAction.class);
	
	/**
	 * Read once per instance from client properties and used both as the action id and as a URL
	 * prefix, so it must end with a separator: a value ending in "/updates/" yields
	 * ".../updates/site.xml".
	 */
	private String homebase = ClientProperties.getInstance().getProperty("client.update.path");
		
	/**
	 * Read through isRestart; nothing in this class assigns it after this initial false.
	 */
	private boolean restart = false;
	
	private boolean doUpdate = false;
    
    /**
     * Read through isExitApp and at the end of run; nothing in this class assigns it after this
     * initial false.
     */
    private boolean exitApp = false;
	    
    public boolean isRestart() {
        return restart;
    }

    public boolean isExitApp() {
        return exitApp;
    }

    public UpdateAction () {
	    setId(homebase);
	    // The ampersand marks U as the keyboard mnemonic in JFace menus.
	    setText("&Update...");
	    setToolTipText("Search for updates for Fastlane MedPerson");
	}
	
	public void run() {
	    System.out.println("Update process starting...");
	    // With a running workbench ownShell is null and the active window's shell becomes the
	    // parent; otherwise a temporary shell is made and disposed once progBar.run returns.
	    final Shell ownShell = PlatformUI.isWorkbenchRunning()?null:new Shell();
	    ContinuousProgressBar progBar = new ContinuousProgressBar(
	    	ownShell==null?PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell():ownShell,
			SWT.NONE,
			new ProgressAction() {
			    public void executeAction() {
				    	try {
				    	    final UpdateSearchScope scope = new UpdateSearchScope();
				    	    // Also searches update sites that installed features declare for
				    	    // themselves, not only the one added below.
				    	    scope.setFeatureProvidedSitesEnabled(true);
				    	    scope.addSearchSite("Travel Nurse Update site", new URL(homebase+"site.xml"), null);
					    	UpdateSearchRequest searchRequest = new UpdateSearchRequest(
					    	        new IUpdateSearchCategory() {
					    	            private IUpdateSearchQuery[] queries;
					    	            class Query implements IUpdateSearchQuery {
					    	                /**
					    	                 * Category names to skip go into a set first, so each
					    	                 * reference's categories are checked by lookup; a
					    	                 * reference is skipped if any one of its categories is
					    	                 * in the set.
					    	                 */
					    	                public void run(ISite site, String[] categoriesToSkip, IUpdateSearchFilter filter, IUpdateSearchResultCollector collector, IProgressMonitor monitor) {
					    	                    ISiteFeatureReference[] refs = site.getFeatureReferences();
					    	                    HashSet ignores = new HashSet();
												
												if (categoriesToSkip != null) {
													for (int i = 0; i < categoriesToSkip.length; i++) {
														ignores.add(categoriesToSkip[i]);
													}
												}

												// Total work equals the reference count, and the
												// finally block adds one unit per reference, even a
												// skipped or failing one, so three references give
												// three units.
												monitor.beginTask("", refs.length);

												for (int i = 0; i < refs.length; i++) {
													ISiteFeatureReference ref = refs[i];
													IFeature feature = null;
													boolean skipFeature = false;

													// Cancellation is checked before each reference;
													// after a break the remaining references are neither
													// resolved nor counted.
													if (monitor.isCanceled()) {
														break;
													}

													// With nothing to skip, the reference's categories
													// are never fetched.
													if (ignores.size() > 0) {
														ICategory[] categories = ref.getCategories();

														for (int j = 0; j < categories.length; j++) {
															ICategory category = categories[j];

															if (ignores.contains(category
																	.getName())) {
																skipFeature = true;
																break;
															}
														}
													}

													try {
														// The filter is applied twice: once to the cheap
														// reference and, only if that passes, to the
														// resolved feature.
														if (skipFeature == false
																&& filter.accept(ref)) {
															// A CoreException while resolving lands in the empty
															// catch, so the loop moves on to the next reference.
															feature = ref.getFeature(null);

															if (filter.accept(feature)) {
																collector.accept(feature);
															}

															monitor.subTask(feature.getLabel());
														}
													} catch (CoreException e) {
													} finally {
														monitor.worked(1);
													}
												}
					    	                }
                    	                /**
                    	                 * Null means the query brings no site of its own, so only
                    	                 * the scope's sites are searched.
                    	                 */
                    	                public IQueryUpdateSiteAdapter getQuerySearchSite() {
                    	                    return null;
                    	                }
					    	            };
					    	            public String getId() {
					    	                // The id is fixed; setId below ignores its argument.
					    	                return "org.eclipse.update.core.unified-search";
					    	            }
					    	            public void setId(String id) {
					    	            }

										public IUpdateSearchQuery[] getQueries() {
										    // Each call builds a new one-element array with a
										    // fresh Query and keeps it in the queries field.
										    queries = new IUpdateSearchQuery[] {
										            new Query()
										    };
											return queries;
										}
					    	        },
					    	        new UpdateSearchScope());
					    	    // Replaces the empty scope passed to the constructor with the one
					    	    // configured above.
					    	    searchRequest.setScope(scope);
					    	} catch (Exception e) {
					    	    // A malformed update URL or any other failure is logged only at
					    	    // debug level, and the progress bar still finishes.
					    	    LOG.debug("Exception " + e.getMessage());
					    	}
					    }
			    
			    });
		progBar.setHeadingDescription("Fastlane MedPerson");
		progBar.setActionDescription("Checking for updates . . .");
		progBar.run();
		if (ownShell != null) ownShell.dispose();
		
		if (exitApp) return;
	}

	
	/**
	 * syncExec blocks the caller until the user answers, so doUpdate is final on return; only a
	 * YES sets it true, and a closed dialog or an exception leaves it false.
	 */
	private void displayUpdateMsg() {
		doUpdate = false;

		try {
			Display.getDefault().syncExec(new Runnable() {

				public void run() {
					Display display = Display.getCurrent();
					Shell shell = new Shell(display);
					MessageBox messageBox = new MessageBox(shell,
							SWT.ICON_QUESTION | SWT.YES | SWT.NO);
					messageBox
							.setText("Update found for Fastlane MedPerson application");
					String message = "A new update is available for this application. Please make sure that you have a reliable connection\n"
							+ "to the Momentum network before continuing.\n\n"
							+ "Do you want to continue with the update? (Selecting NO will exit\n"
							+ "the application)";
					messageBox.setMessage(message);
					int selectionId = messageBox.open();

					if (selectionId == SWT.YES) {
						doUpdate = true;
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			doUpdate = false;
		}
	}

	/**
	 * Scans every configured feature of every configured local site, matching the identifier
	 * without regard to case. With installed version 1.0.0 and version "1.0.1", compareTo is
	 * non-zero, so the result is true. A feature not installed gives false. A CoreException is
	 * logged and whatever was found before it is returned.
	 */
	private boolean checkFeature(String feature,String version) {
    	boolean canUpdate = false;
		   
		   try {
				IConfiguredSite [] sites = null;
				
				sites =SiteManager.getLocalSite().getCurrentConfiguration().getConfiguredSites();

				   for (int x = 0;x < sites.length;x ++) {
				       ISite localSite = sites[x].getSite();
				       
				       IFeatureReference [] features = localSite.getCurrentConfiguredSite().getConfiguredFeatures();
				       
				       for (int i = 0;i < features.length;i ++) {
				           LOG.debug("Feature on this site " + features[i].getName());
				           // The cast expects each configured feature to be a site feature
				           // reference; a ClassCastException is not caught here.
				           ISiteFeatureReference localFeature = (ISiteFeatureReference)features[i];
				           
				           if (localFeature.getVersionedIdentifier().getIdentifier().equalsIgnoreCase(feature)) {
				               LOG.debug("Local feature = " + localFeature.getVersionedIdentifier().getIdentifier());
				               LOG.debug("Remote feature = " + feature);
				               LOG.debug("Local version = " + localFeature.getVersionedIdentifier().getVersion());
				               LOG.debug("Remote version = " + version);
				               LOG.debug("Compare method returns " + localFeature.getVersionedIdentifier().getVersion().toString().compareTo(version)); 
				               
				               // any version that differs from the installed one counts as an update
				               if ( localFeature.getVersionedIdentifier().getVersion().toString().compareTo(version) != 0) canUpdate = true;
				           }
				       }
				   }
		   } catch (CoreException e) {
		        LOG.error("Exception on UPDATE = " + e.getMessage());
		        LOG.fatal("Error above should not happen");
		   }
	    
		return canUpdate;
	}
}
