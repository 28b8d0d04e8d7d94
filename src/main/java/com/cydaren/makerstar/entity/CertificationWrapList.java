package com.cydaren.makerstar.entity;

import com.cydaren.makerstar.base.WrapListEvent;

/**
 * @Description: 认证设计师资质
 */
public class CertificationWrapList extends WrapListEvent<CertificationEvent> {
}
