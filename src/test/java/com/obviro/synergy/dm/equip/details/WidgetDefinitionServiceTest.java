/*
 * Checks how the widget definition service stores general and entity widget configs. Categories
 * and attribute lists come back in the order they were saved. Saving a config with the same entity
 * type and common type as a stored one replaces it. Lookups fall back from an exact common type to
 * the config saved without one. Each change is committed before it is read back, and the @After
 * method clears all configs between tests.
 */
package com.obviro.synergy.dm.equip.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obviro.synergy.dm.PersistenceTest;
import com.obviro.synergy.dm.equip.details.impl.WidgetDefinitionService;
import com.obviro.synergy.dm.equip.details.model.CategorizedAttributes;
import com.obviro.synergy.dm.equip.details.model.EntityWidgetConfig;
import com.obviro.synergy.dm.equip.details.model.GeneralWidgetConfig;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

public class WidgetDefinitionServiceTest extends PersistenceTest {
	private final WidgetDefinitionService service = new WidgetDefinitionService();

	@After
	public void removeAll() {
		service.removeAll();
		commit();
	}

	@Test
	public void generalConfigKeepsItsCategoriesInOrderAndIsDeleted() {
		GeneralWidgetConfig config = new GeneralWidgetConfig("Order", null, Arrays.asList(
				CategorizedAttributes.create("header", "number", "date"), CategorizedAttributes.create("footer", "total")));
		service.save(config);
		commit();

		GeneralWidgetConfig stored = service.findGeneral("Order", null);
		// getAllAttributes is expected to flatten the categories in order: header's "number" and
		// "date", then footer's "total".
		assertEquals(Arrays.asList("number", "date", "total"), stored.getAllAttributes());
		assertEquals("footer", stored.getCategories().get(1).getCategory());
		assertEquals(1, service.count(GeneralWidgetConfig.class));

		// The new category is appended to the list the stored config returns and then set back
		// through setCategories before saving. The reload below expects "remark" to follow the
		// earlier attributes.
		stored.getCategories().add(CategorizedAttributes.create("notes", "remark"));
		stored.setCategories(stored.getCategories());
		service.save(stored);
		commit();
		stored = service.findGeneral("Order", null);
		assertEquals(Arrays.asList("number", "date", "total", "remark"), stored.getAllAttributes());

		service.delete(stored);
		commit();
		// After delete, findGeneral is expected to give null rather than throw.
		assertNull(service.findGeneral("Order", null));
	}

	@Test
	public void configWithTheSameKeyIsReplacedAndFindFallsBackToNoCommonType() {
		service.save(new EntityWidgetConfig("all", "Asset", null, Arrays.asList("name")));
		service.save(new EntityWidgetConfig("pumps", "Asset", "pump", 5, 10, Arrays.asList("flow")));
		commit();
		// This config has the same entity type and common type as "pumps" but a different name and
		// attributes. The count of two below shows it replaced "pumps" rather than being added.
		service.save(new EntityWidgetConfig("pumps v2", "Asset", "pump", Arrays.asList("pressure")));
		commit();

		assertEquals(2, service.count(EntityWidgetConfig.class));
		EntityWidgetConfig pump = service.findEntity("Asset", "pump");
		assertEquals("pumps v2", pump.getName());
		assertEquals(Arrays.asList("pressure"), pump.getAttributes());
		assertEquals("all", service.findEntity("Asset", "valve").getName());
		assertEquals("all", service.findEntity("Asset", null).getName());
		// With a null entity type nothing is found, even though a config for "pump" exists.
		assertNull(service.findEntity(null, "pump"));

		service.removeAll();
		commit();
		assertEquals(0, service.count(EntityWidgetConfig.class));
	}

	@Test(expected = IllegalArgumentException.class)
	public void configWithEmptyEntityTypeIsRefused() {
		// An empty entity type is expected to make save throw IllegalArgumentException.
		service.save(new EntityWidgetConfig("none", "", null));
	}
}
