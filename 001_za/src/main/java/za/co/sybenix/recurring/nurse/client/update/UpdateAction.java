/*
 * Shows a progress bar while it builds an update search against the site file at the configured
 * update path, using a search category whose one query walks a site's feature references. That
 * query drops features in skipped categories and hands each feature that passes the filter to the
 * collector. The search request is built and given its scope inside the progress action, and any
 * failure there is logged. Two private helpers share state through the doUpdate field: one asks
 * the user on the UI thread whether to update, and the other compares installed feature versions
 * with a given version.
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

public class UpdateAction extends Action implements IAction
{
	private static final Logger LOG = Logger.getLogger(UpdateAction.class);
	/**
	 * Read once per instance from the client properties, and used both as the action id and as the
	 * prefix of the site URL. getProperty throws when the key is absent, so construction then
	 * fails. "site.xml" is appended with no separator, so the value must end in one: a base ending
	 * in "/update/" gives ".../update/site.xml".
	 */
	private String homebase = ClientProperties.getInstance().getProperty(ClientProperties.UPDATE_URL);
	private boolean restart = false;
	private boolean doUpdate = false;
	private boolean exitApp = false;
	
	public boolean isRestart()
	{
		return this.restart;
	}
	
	public boolean isExitApp()
	{
		return this.exitApp;
	}
	
	public UpdateAction()
	{
		super();
		setId(homebase);
		// In JFace, the '&' marks U as the menu mnemonic.
		setText("&Update...");
		setToolTipText("Search for updates to Fastlane DC");
	}
	
	public void run()
	{
		// Outside a running workbench there is no active window, so a new Shell parents the
		// progress bar and is disposed once it has run.
		Shell ownShell = PlatformUI.isWorkbenchRunning() ? null : new Shell();
		// The parent is the active workbench window's shell when a workbench runs, otherwise the
		// shell created just above.
		ContinuousProgressBar progBar =	new ContinuousProgressBar(PlatformUI.isWorkbenchRunning()?
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell():ownShell,	
				SWT.NONE,	new ProgressAction() 
		{
			public void executeAction()
			{
				try
				{
					UpdateSearchScope scope = new UpdateSearchScope();
					scope.setFeatureProvidedSitesEnabled(true);
					// A base path that does not form a valid URL throws here; the catch below
					// logs it as an error.
					scope.addSearchSite("Fastlane DC Update site", new URL(homebase + "site.xml"), null);
			
					// The empty scope passed here is replaced by the configured scope at setScope
					// below.
					UpdateSearchRequest searchRequest = new UpdateSearchRequest(
							new IUpdateSearchCategory()
							{
								// Rebuilt on every getQueries call, so each call returns a fresh
								// array with one new Query.
								private IUpdateSearchQuery[] queries;

								class Query implements IUpdateSearchQuery
								{

									public void run(ISite site, String[] categoriesToSkip,
											IUpdateSearchFilter filter,
											IUpdateSearchResultCollector collector,
											IProgressMonitor monitor)
									{
										ISiteFeatureReference[] refs = site.getFeatureReferences();
										// Category names to skip go into a set, so each feature
										// category is checked in constant time. A null array
										// leaves the set empty.
										HashSet ignores = new HashSet();
										if (categoriesToSkip != null)
										{
											for (int i = 0; i < categoriesToSkip.length; i++)
											{
												ignores.add(categoriesToSkip[i]);
											}
										}
										// One unit of work per feature reference; the finally
										// block adds one for each reference handled, including
										// those that fail to load or are skipped.
										monitor.beginTask("", refs.length);
										
										for (int i = 0; i < refs.length; i++)
										{
											ISiteFeatureReference ref = refs[i];
											boolean skipFeature = false;
											// Cancellation is checked before each reference; once
											// cancelled, the remaining references are neither
											// reported nor counted as worked.
											if (monitor.isCanceled())
											{
												break;
											}
											// With nothing to skip, the category lookup for the
											// reference is bypassed.
											if (ignores.size() > 0)
											{
												ICategory[] categories = ref.getCategories();
												for (int j = 0; j < categories.length; j++)
												{
													ICategory category = categories[j];
													if (ignores.contains(category.getName()))
													{
														skipFeature = true;
														break;
													}
												}
											}
											try
											{
												// The filter is applied twice: first to the
												// reference and then to the loaded feature. Only
												// features passing both reach the collector, but the
												// sub-task label is shown for every loaded feature.
												if (!skipFeature && filter.accept(ref))
												{
													IFeature feature = ref.getFeature(null);
													if (filter.accept(feature))
														collector.accept(feature);
													monitor.subTask(feature.getLabel());
												}
											} catch (CoreException e)
											{
												// A feature that fails to load is printed and
												// skipped, and the loop goes on to the next
												// reference.
												e.printStackTrace();
											} finally
											{
												monitor.worked(1);
											}
										}
									}

									public IQueryUpdateSiteAdapter getQuerySearchSite()
									{
										return null;
									}

								}

								public String getId()
								{
									// The id is fixed, and setId below ignores its argument.
									return "org.eclipse.update.core.unified-search";
								}

								public void setId(String id)
								{
								}

								public IUpdateSearchQuery[] getQueries()
								{
									queries = new IUpdateSearchQuery[] { new Query() };
									return queries;
								}
							}, new UpdateSearchScope());
					
					searchRequest.setScope(scope);
					
				}  catch(Exception e)
				{
					
					// Any failure while building the request, such as a malformed URL, ends up
					// here, and the progress bar then finishes normally.
					LOG.error("Exception " + e.getMessage(), e);
				}
				
			}
		});
		progBar.setHeadingDescription("Fastlane DC");
		progBar.setActionDescription("Checking for updates . . .");
		// run returns before the own shell is disposed, so the shell outlives the progress bar.
		progBar.run();
		if (ownShell != null)
			ownShell.dispose();
	}
	
	/**
	 * Resets doUpdate to false and then blocks the caller in syncExec until the user answers. Only
	 * a Yes answer sets it to true, so No, closing the box, or an exception all leave it false.
	 */
	private void displayUpdateMsg()
	{
		doUpdate=false;
		try
		{
			Display.getDefault().syncExec(new Runnable()
			{

				public void run()
				{
					Display display = Display.getCurrent();
					// A temporary shell parents the question box and is disposed as soon as the
					// answer is read.
					Shell shell = new Shell(display);
					MessageBox messageBox = new MessageBox(shell, SWT.ICON_QUESTION | SWT.YES
							| SWT.NO);
					messageBox.setText("Update found for Fastlane DC application");
					String message = 
					"A new update is available for this application. Please make sure that you have a reliable connection\n"
							+ "to the Momentum network before continuing.\n\n" 
							+ "Do you want to continue with the update? (Selecting NO will exit\n"
							+ "the application)";
					messageBox.setMessage(message);
					int selectionId = messageBox.open();
					shell.dispose();
					if (selectionId == SWT.YES)
						doUpdate=true;
				}

			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
			this.doUpdate=false;
		}
	}
	
	/**
	 * Returns true when any configured feature on any local site matches the identifier, ignoring
	 * case, and its version string differs from version at all. For example, local "1.0.0" against
	 * "1.0.1" gives true, and local "1.0.1" against "1.0.0" also gives true.
	 */
	private boolean checkFeature(String feature, String version)
	{
		boolean canUpdate = false;
		try
		{
			//check local install on multiple sites
			IConfiguredSite[] sites = SiteManager.getLocalSite().getCurrentConfiguration().getConfiguredSites();
			for (int x = 0; x < sites.length; x++)
			{
				ISite localSite = sites[x].getSite();
				
				IFeatureReference[] features = localSite.getCurrentConfiguredSite().getConfiguredFeatures();
				for (int i = 0; i < features.length; i++)
				{
					ISiteFeatureReference localFeature = (ISiteFeatureReference) features[i];	
					//check for update
					if (localFeature.getVersionedIdentifier().getIdentifier().equalsIgnoreCase(feature))
					{
						LOG.debug("Local feature = " + localFeature.getVersionedIdentifier().getIdentifier());
						LOG.debug("Remote feature = " + feature);
						LOG.debug("Local version = " + localFeature.getVersionedIdentifier().getVersion());
						LOG.debug("Remote version = " + version);
						LOG.debug("Compare method returns " + localFeature.getVersionedIdentifier().getVersion().toString().compareTo(version));
						// Plain string comparison: only exact equality counts as up to date, with
						// no ordering of versions.
						if (localFeature.getVersionedIdentifier().getVersion().toString().compareTo(version) != 0)
						{
							canUpdate = true;
						}
					}
				}
			}
			return canUpdate;
		} 
		catch (CoreException e)
		{
			LOG.error("Exception on UPDATE = " + e.getMessage());
			LOG.fatal("Error above should not happen");
		}
		
		// Reached after a CoreException; canUpdate keeps whatever value it had when the exception
		// was thrown.
		return canUpdate;
	}
}
