package prj.iyinghun.platform.sdk.realname;

/**
 * 游客的实名数据，字段与解析同 BnRnEntity；BnRnManager.forceAndVisitor 按它走游客流程
 */
public class BnRnVisitorEntity extends BnRnEntity {
}
