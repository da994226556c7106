/*
 * On creation, cuts faceXml down to the span from its XML declaration to its last closing tag and
 * passes that span to XmlUtils.parse with FaceVerificationBrief as the target type. Any exception,
 * whether from the cutting or from the parse, is printed, and onCreate then returns normally.
 */
package com.beldevo.activity;

import android.os.Bundle;

import com.zalvoto.f_tvt_base.bean.alarm.FaceVerificationBrief;
import com.zalvoto.f_tvt_base.utils.XmlUtils;

/**
 * Feeds a sample FaceVerificationBrief document to XmlUtils on creation; the parse result is not
 * kept.
 */
public class TestActivity extends BaseActivity {
	/**
	 * Nine OrganizationNode entries, each with an OrgName, an OrgGUID and an UpperOrgGUID; several
	 * UpperOrgGUID values equal another entry's OrgGUID. Characters come before the XML
	 * declaration, and the start-at-"<?" cut that onCreate applies to faceXml would drop them.
	 */
	private String orgXml = "b" + (char)0x07 + "\ufffd\ufffd\ufffd\ufffd" + "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
			"    <OrganizationNodeLst>" +
			"\t<OrganizationNode>" +
			"\t\t<OrgName>人员</OrgName>\n" +
			"    \t\t<UpperOrgGUID>{00000000-0000-0000-0000-000000000000}</UpperOrgGUID>\n" +
			"    \t\t<OrgGUID>{00000001-0000-0000-0000-000000000000}</OrgGUID>\n" +
			"    \t" +
			"</OrganizationNode>\n" +
			"    \t" +
			"<OrganizationNode>" +
			"\t\t<OrgName>default_-1808536125</OrgName>\n" +
			"    \t\t<UpperOrgGUID>{00000001-0000-0000-0000-000000000000}</UpperOrgGUID>\n" +
			"    \t\t<OrgGUID>{00000001-0000-0000-0000-000000000001}</OrgGUID>\n" +
			"    \t" +
			"</OrganizationNode>\n" +
			"    \t" +
			"<OrganizationNode>" +
			"\t\t<OrgName>VIP</OrgName>\n" +
			"    \t\t<UpperOrgGUID>{00000000-0000-0000-0000-000000000000}</UpperOrgGUID>\n" +
			"    \t\t<OrgGUID>{00000002-0000-0000-0000-000000000000}</OrgGUID>\n" +
			"    \t" +
			"</OrganizationNode>\n" +
			"    \t" +
			"<OrganizationNode>" +
			"\t\t<OrgName>访客</OrgName>\n" +
			"    \t\t<UpperOrgGUID>{00000000-0000-0000-0000-000000000000}</UpperOrgGUID>\n" +
			"    \t\t<OrgGUID>{00000003-0000-0000-0000-000000000000}</OrgGUID>\n" +
			"    \t" +
			"</OrganizationNode>\n" +
			"    \t" +
			"<OrganizationNode>" +
			"\t\t<OrgName>黑名单</OrgName>\n" +
			"    \t\t<UpperOrgGUID>{00000000-0000-0000-0000-000000000000}</UpperOrgGUID>\n" +
			"    \t\t<OrgGUID>{00000004-0000-0000-0000-000000000000}</OrgGUID>\n" +
			"    \t" +
			"</OrganizationNode>\n" +
			"    \t" +
			"<OrganizationNode>" +
			"\t\t<OrgName>默认组</OrgName>\n" +
			"    \t\t<UpperOrgGUID>{00000001-0000-0000-0000-000000000000}</UpperOrgGUID>\n" +
			"    \t\t<OrgGUID>{FDCDF019-6E7B-42B2-957D-0D52F93980AB}</OrgGUID>\n" +
			"    \t" +
			"</OrganizationNode>\n" +
			"    \t" +
			"<OrganizationNode>" +
			"\t\t<OrgName>默认组</OrgName>\n" +
			"    \t\t<UpperOrgGUID>{00000002-0000-0000-0000-000000000000}</UpperOrgGUID>\n" +
			"    \t\t<OrgGUID>{9D53BADE-1884-40FD-8D5C-0B8434E36C14}</OrgGUID>\n" +
			"    \t" +
			"</OrganizationNode>\n" +
			"    \t" +
			"<OrganizationNode>" +
			"\t\t<OrgName>默认组</OrgName>\n" +
			"    \t\t<UpperOrgGUID>{00000003-0000-0000-0000-000000000000}</UpperOrgGUID>\n" +
			"    \t\t<OrgGUID>{EEFD3482-B80B-472B-A951-8CA657F82350}</OrgGUID>\n" +
			"    \t" +
			"</OrganizationNode>\n" +
			"    \t" +
			"<OrganizationNode>" +
			"\t\t<OrgName>默认组</OrgName>\n" +
			"    \t\t<UpperOrgGUID>{00000004-0000-0000-0000-000000000000}</UpperOrgGUID>\n" +
			"    \t\t<OrgGUID>{34DC9DD6-B03A-4200-A455-20BD890EA016}</OrgGUID>\n" +
			"    \t" +
			"</OrganizationNode>\n" +
			"    " +
			"</OrganizationNodeLst>\n";

	/**
	 * One FaceVerificationBrief with channel fields, a FaceAttributeInfoLst of two entries and an
	 * ImageDataInfo block. The text after the closing root tag lies outside any element and is
	 * removed by the cut in onCreate.
	 */
	private String faceXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
			"<FaceVerificationBrief>" +
			"\t<ChnlGUID>{5F800FD0-01ED-0000-BD15-1344C5A702C0}</ChnlGUID>\n" +
			"\t<ChnlTime>1602497186</ChnlTime>\n" +
			"\t<FaceID>5560</FaceID>\n" +
			"\t" +
			"<Similarity>0</Similarity>\n" +
			"\t<OrgGuid>{00000000-0000-0000-0000-000000000000}</OrgGuid>\n" +
			"\t<UserId>0</UserId>\n" +
			"\t<AlbumName></AlbumName>\n\t" +
			"<FaceAttributeInfoLst>" +
			"\t\t<FaceAttributeInfo>" +
			"\t\t\t<AttriValue>1</AttriValue>\n" +
			"\t\t\t<AttrType>7</AttrType>\n" +
			"\t\t" +
			"</FaceAttributeInfo>\n" +
			"\t\t" +
			"<FaceAttributeInfo>" +
			"\t\t\t<AttriValue>3650</AttriValue>\n" +
			"\t\t\t<AttrType>14</AttrType>\n" +
			"\t\t" +
			"</FaceAttributeInfo>\n" +
			"\t" +
			"</FaceAttributeInfoLst>\n" +
			"\t" +
			"<ImageDataInfo>" +
			"\t\t<Type>0</Type>\n" +
			"\t\t<ImgId>0</ImgId>\n" +
			"\t\t<Width>808</Width>" +
			"\n\t\t<Height>808</Height>\n" +
			"\t\t<DataLen>35849</DataLen>\n" +
			"\t\t<Data>撒大苏打撒</Data>\n" +
			"\t" +
			"</ImageDataInfo>\n" +
			"</FaceVerificationBrief>\n1111\ufffd\ufffd\ufffd\ufffd\ufffd";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// indexOf("<?") is 0 because the string starts with the declaration, and
			// lastIndexOf(">") finds the last ">" of "</FaceVerificationBrief>". The +1 keeps that
			// character and drops the trailing newline and characters. If "<?" were missing,
			// indexOf would return -1 and substring would throw StringIndexOutOfBoundsException,
			// which the catch below prints.
			XmlUtils.parse(faceXml.substring(faceXml.indexOf("<?"), faceXml.lastIndexOf(">")+1), FaceVerificationBrief.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
