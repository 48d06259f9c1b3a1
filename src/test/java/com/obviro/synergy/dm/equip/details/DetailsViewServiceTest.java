/*
 * Exercises the details view service against the database set up by PersistenceTest: views are
 * saved with ordered tabs, tabs carry ordered widgets, and views are looked up by entity type and
 * common type. Each test commits after saving so that the following finds read stored rows. The
 * @After method clears every view and tab so that tests do not see each other's data.
 */
package com.obviro.synergy.dm.equip.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obviro.synergy.dm.PersistenceTest;
import com.obviro.synergy.dm.equip.details.impl.DetailsViewService;
import com.obviro.synergy.dm.equip.details.model.DetailsTab;
import com.obviro.synergy.dm.equip.details.model.DetailsView;
import com.obviro.synergy.dm.equip.details.model.DetailsWidget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class DetailsViewServiceTest extends PersistenceTest {
	/**
	 * JUnit creates a new test instance for each test method, so every test gets its own service
	 * and no state carries over between tests.
	 */
	private final DetailsViewService service = new DetailsViewService();

	@After
	public void removeAll() {
		// This runs after every test, whether it passes or fails, and the commit makes the removal
		// reach the database before the next test starts.
		service.removeAll();
		commit();
	}

	@Test
	public void viewsKeepTheirTabsAndWidgetsInOrderAndReuseStoredTabs() {
		DetailsTab main = new DetailsTab("main", "Main", 1).addGeneralWidget("Order").addEntityWidget("Customer").addCustomWidget("com.example.Widget");
		DetailsView view = new DetailsView("Orders", "Order");
		view.addTab(main);
		view.addTab(new DetailsTab("notes", "Notes", 2));
		service.save(view);
		commit();

		DetailsView special = new DetailsView("Special orders", "Order", "special");
		// This is a new tab object named "main" with a different label and order. The checks below
		// expect the service to link the already stored "main" tab instead of storing a second
		// one, so the tab count stays at two.
		special.addTab(new DetailsTab("main", "Another main", 3));
		service.save(special);
		commit();

		assertEquals(2, service.count(DetailsTab.class));
		assertEquals(2, service.findAllTabs().size());
		assertEquals(2, service.findAll().size());
		assertEquals(main.id(), service.find("Order", "special").getTabs().get(0).id());
		List<String> tabNames = new ArrayList<String>();
		for (DetailsTab tab : service.find("Order", null).getTabs()) {
			tabNames.add(tab.getName());
		}
		assertEquals(Arrays.asList("main", "notes"), tabNames);
		List<String> widgets = new ArrayList<String>();
		for (DetailsWidget widget : service.findTab("main").getWidgets()) {
			widgets.add(widget.getWidgetType() + ":" + widget.getWidgetKey());
		}
		assertEquals(Arrays.asList("GENERAL:Order", "ENTITY:Customer", "CUSTOM:com.example.Widget"), widgets);
		// Only the label "Main" is expected to be stored, because the second "main" tab was reused
		// rather than saved with "Another main".
		assertEquals(1, service.findTabsByLabel("Main").size());
		assertTrue(service.isViewRegistered("Order"));
		assertFalse(service.isViewRegistered("Invoice"));
		// A null entity type is expected to give false rather than throw.
		assertFalse(service.isViewRegistered(null));

		service.delete(service.find("Order", "special"));
		commit();
		assertEquals(1, service.count(DetailsView.class));
		service.removeAll();
		commit();
		assertEquals(0, service.count(DetailsView.class));
		// removeAll is expected to drop the tabs as well as the views.
		assertEquals(0, service.count(DetailsTab.class));
	}

	@Test
	public void findGivesTheExactViewElseTheOneWithoutCommonType() {
		DetailsView general = new DetailsView("Assets", "Asset");
		DetailsView pump = new DetailsView("Pumps", "Asset", "pump");
		service.save(general);
		service.save(pump);
		commit();

		assertEquals(pump.id(), service.find("Asset", "pump").id());
		// No view has the common type "valve", so find falls back to the view saved without a
		// common type. An empty common type is expected to fall back the same way.
		assertEquals(general.id(), service.find("Asset", "valve").id());
		assertEquals(general.id(), service.find("Asset", "").id());
	}
}
