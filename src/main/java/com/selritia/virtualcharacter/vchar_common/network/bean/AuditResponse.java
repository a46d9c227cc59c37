package com.selritia.virtualcharacter.vchar_common.network.bean;

/**
 * Result of a content audit (api/basic/submitAudit). No code reads its fields yet.
 */
public class AuditResponse {
}
