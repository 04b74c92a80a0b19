/*
 * Shows an Eclipse view with a title, a header image and read-only fields, all inside a scrollable
 * area. The fields show the operating system, Java runtime, product name, plugin id and the moment
 * the view was built. createPartControl builds the widgets with absolute bounds and then calls
 * createActions, which writes into those fields, so that call has to stay after the fields are
 * created. The values are read once and are not refreshed while the view stays open. The toolbar
 * and menu helpers only fetch their managers.
 */
package za.co.sybenix.recurring.nurse.client.ui;

import com.swtdesigner.ResourceManager;
import com.swtdesigner.SWTResourceManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;

import za.co.sybenix.recurring.client.TNPlugin.RCPTNPlugin;

public class WelcomeView extends ViewPart {
	private Text datetime;
	/**
	 * Public identifier constant for this view.
	 */
	public static final String ID = "WelcomeView";
	private Text pluginVersion;
	private Text eclipseVersion;
	private Text jre;
	private Text operatingSystem;

	/**
	 * Create contents of the view part.
	 * @param parent the parent
	 */
	@Override
	public void createPartControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		container.setLayout(new FillLayout());
		
		// The scrolled composite wraps content of a fixed 494 by 346 pixels, so scroll bars appear
		// when the view is smaller than that.
		ScrolledComposite scrolledComposite = new ScrolledComposite(container, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		
		Composite composite = new Composite(scrolledComposite, SWT.NONE);
		
		Label tnlbl = new Label(composite, SWT.NONE);
		tnlbl.setForeground(SWTResourceManager.getColor(0, 128, 255));
		tnlbl.setFont(SWTResourceManager.getFont("", 14, SWT.BOLD | SWT.ITALIC));
		tnlbl.setText("Travelling nurse administration system");
		tnlbl.setBounds(5, 7, 421, 26);
		
		Label lblOperatingSystem = new Label(composite, SWT.NONE);
		lblOperatingSystem.setText("Operating system:");
		lblOperatingSystem.setBounds(5, 56, 120, 16);
		
		Label lblJavaRuntimeEnvironment = new Label(composite, SWT.NONE);
		lblJavaRuntimeEnvironment.setText("Java runtime environment:");
		lblJavaRuntimeEnvironment.setBounds(5, 78, 156, 16);
		
		Label lblEclipseVersion = new Label(composite, SWT.NONE);
		lblEclipseVersion.setText("Eclipse version:");
		lblEclipseVersion.setBounds(5, 100, 120, 16);
		
		Label lblPluginVersion = new Label(composite, SWT.NONE);
		lblPluginVersion.setText("Plugin version:");
		lblPluginVersion.setBounds(5, 125, 120, 16);
		
		operatingSystem = new Text(composite, SWT.READ_ONLY);
		operatingSystem.setBounds(195, 50, 232, 20);
		
		jre = new Text(composite, SWT.READ_ONLY);
		jre.setBounds(195, 75, 232, 20);
		
		eclipseVersion = new Text(composite, SWT.READ_ONLY);
		eclipseVersion.setBounds(195, 100, 232, 20);
		
		pluginVersion = new Text(composite, SWT.READ_ONLY);
		pluginVersion.setBounds(195, 125, 232, 20);
		
		
		Label lblDate = new Label(composite, SWT.NONE);
		lblDate.setText("Date:");
		lblDate.setBounds(5, 147, 120, 16);
		
		datetime = new Text(composite, SWT.READ_ONLY);
		datetime.setBounds(195, 150, 232, 20);
		
		Label label = new Label(composite, SWT.NONE);
		label.setImage(ResourceManager.getPluginImage(RCPTNPlugin.getDefault(), "icons/myriadheader~1.jpg"));
		label.setBounds(5, 176, 430, 145);
		
		// The content has no layout, so its size is fixed here; ScrolledComposite shows the
		// content at this size and uses it for the scroll range.
		composite.setSize(494, 346);
		
		scrolledComposite.setContent(composite);
		this.createActions();
		this.initializeToolBar();
		this.initializeMenu();
	}

	/**
	 * Fill in the system information and the title tooltip.
	 */
	private void createActions() {
		// Values come from JVM system properties; a missing property is concatenated as the text
		// "null".
		operatingSystem.setText(System.getProperty("os.name") + " version " + System.getProperty("os.version"));
		jre.setText(System.getProperty("java.version") + " from " + System.getProperty("java.vendor"));
		// The plugin version field receives the plugin id reported by the view site, not a version
		// number.
		pluginVersion.setText(this.getViewSite().getPluginId());
		// The pattern gives year, month and day separated by " - ", then three spaces, then
		// 24-hour hours, minutes and seconds. The time is taken once, when the view is created.
		datetime.setText((new SimpleDateFormat("yyyy - MM - dd   HH:mm:ss")).format(new Date()));
		// The Eclipse version field shows the running product's name as returned by
		// Platform.getProduct().
		eclipseVersion.setText(Platform.getProduct().getName());
		setTitleToolTip("Welcome to the Travelling Nurse Administration System");
	}

	/**
	 * Initialize the toolbar.
	 */
	private void initializeToolBar() {
		// Fetches the toolbar manager and adds nothing to it, so the view's toolbar stays as the
		// workbench provides it.
		getViewSite().getActionBars()
				.getToolBarManager();
	}

	/**
	 * Initialize the menu.
	 */
	private void initializeMenu() {
		getViewSite().getActionBars()
				.getMenuManager();
	}

	/**
	 * No control is given focus when the view is activated.
	 */
	@Override
	public void setFocus() {
	}
}
