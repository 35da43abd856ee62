package company.sign.qianming.ui.sign.card;

/**
 * 内容摘要：名片
 */
public class BusinessCard {
}
