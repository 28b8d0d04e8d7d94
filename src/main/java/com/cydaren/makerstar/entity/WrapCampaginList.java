/*
 * A list event typed for CampaignEntity items, with no added members.
 */
package com.cydaren.makerstar.entity;

import com.cydaren.makerstar.base.WrapListEvent;

public class WrapCampaginList extends WrapListEvent<CampaignEntity> {
}
