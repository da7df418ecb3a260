/*
 * Tests the receipt service over the placeorder fixture: fetching an address by id with its
 * division long number, choosing a default address, and mapping a division to platform codes
 * through the mapping service the factory picks by platform.
 */
package kd.scm.mal.business.receipt.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.exception.KDException;
import kd.scm.mal.business.factory.MalBusinessFactory;
import kd.scm.mal.business.receipt.entity.MalEcAddressMapping;
import kd.scm.mal.business.receipt.entity.MalReceipt;
import kd.scm.mal.business.receipt.service.MalEcAddressMappingService;
import kd.scm.mal.business.receipt.service.MalReceiptService;
import standin.Store;

class MalReceiptServiceImplTest {
    private final MalReceiptService service = MalBusinessFactory.serviceOf(MalReceiptService.class);

    @BeforeEach
    void setUp() {
        Store.reset();
        Store.loadFile("src/test/resources/placeorder.json");
    }

    @Test
    void receiptByIdCarriesTheDivisionLongNumber() {
        MalReceipt receipt = service.getReceiptById(900L);
        // Receipt 900 carries division 3101, and its long number runs province, city, district.
        assertEquals("3101", receipt.getAdmindivisionId());
        assertEquals("31.3101.310101", receipt.getLongNumber());
        assertEquals("上海上海市黄浦区南京东路1号", receipt.toString());
    }

    @Test
    void defaultReceiptIsTheUsersDefaultElseTheNewestSharedOneOfTheOrg() {
        // Org 100's shared receipts come back in the order 950, 951.
        assertEquals("950,951", service.getAllSharingReceiptByOrg(100L).stream()
                .map(r -> String.valueOf(r.getReceiptId())).collect(Collectors.joining(",")));
        MalReceipt shared = service.getDetaultReceipt();
        // With no default of the user's own in the fixture, the shared receipt 950 is chosen.
        assertEquals(950L, shared.getReceiptId());
        assertEquals("44.4401.440106", shared.getLongNumber());

        Map<String, Object> mine = new HashMap<>();
        mine.put("address", 3101L);
        mine.put("creator", 10L);
        mine.put("isdefault", true);
        mine.put("enable", "1");
        // Store.add returns the new row with its generated id; the user's enabled default address
        // then takes precedence over the shared ones.
        long id = Store.add("mal_address", mine).getLong("id");
        assertEquals(id, service.getDefaultReceiptByOrg(100L).getReceiptId());
    }

    @Test
    void platformMappingGivesItsCodesAndFailsWithoutOne() {
        // Platform "3" maps division 3101 to four levels of codes.
        MalEcAddressMapping dl = MalBusinessFactory.serviceOf(MalEcAddressMappingService.class, "3").map("3101", "3");
        assertEquals("31/3101/310101/31010101", dl.getMappingProvinceId() + "/" + dl.getMappingCityId() + "/"
                + dl.getMappingCountyId() + "/" + dl.getMappingTownId());
        MalEcAddressMapping sn = MalBusinessFactory.serviceOf(MalEcAddressMappingService.class, "2").map("3101", "2");
        // The SN mapping gives "0" for the town level.
        assertEquals("0", sn.getMappingTownId());
        // Platform "4" has no mapping for 4401, so map throws KDException.
        assertThrows(KDException.class,
                () -> MalBusinessFactory.serviceOf(MalEcAddressMappingService.class, "4").map("4401", "4"));
    }
}
