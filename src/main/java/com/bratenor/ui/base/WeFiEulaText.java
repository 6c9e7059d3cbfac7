package com.bratenor.ui.base;

/**
 *	EULA text as HTML.
 */
class WeFiEulaText
{
	/**
	 * Markup exported from a word processor. The mso-prefixed styles and the conditional blocks
	 * are vendor properties or HTML comments that a browser engine ignores, so only the body
	 * paragraphs render. The embedded newlines are HTML whitespace, so line breaks come only from
	 * the p elements. The windows-1252 charset declaration has no effect on a Java String. It
	 * matters only if this text is encoded to bytes and parsed using that declaration. The
	 * relative File-List href resolves against whatever base URL the text is loaded with. Quotes
	 * in the prose use &quot; entities, so they need no Java escaping.
	 */
	static final String HTML_STRING = "<html xmlns:v=\"urn:schemas-microsoft-com:vml\"\n" +
		"xmlns:o=\"urn:schemas-microsoft-com:office:office\"\n" +
		"xmlns:w=\"urn:schemas-microsoft-com:office:word\"\n" +
		"xmlns:m=\"http://schemas.microsoft.com/office/2004/12/omml\"\n" +
		"xmlns=\"http://www.w3.org/TR/REC-html40\">\n" +
		"\n" +
		"<head>\n" +
		"<meta http-equiv=Content-Type content=\"text/html; charset=windows-1252\">\n" +
		"<link rel=File-List href=\"wefi_license_agreement_files/filelist.xml\">\n" +
		"<style>\n" +
		"</style>\n" +
		"<!--[if gte mso 10]>\n" +
		"<style>\n" +
		" /* Style Definitions */\n" +
		" table.MsoNormalTable\n" +
		"\t{mso-style-name:\"Table Normal\";\n" +
		"\tmso-tstyle-rowband-size:0;\n" +
		"\tmso-tstyle-colband-size:0;\n" +
		"\tmso-style-noshow:yes;\n" +
		"\tmso-style-priority:99;\n" +
		"\tmso-style-parent:\"\";\n" +
		"\tmso-padding-alt:0in 5.4pt 0in 5.4pt;\n" +
		"\tmso-para-margin:0in;\n" +
		"\tmso-para-margin-bottom:.0001pt;\n" +
		"\tmso-pagination:widow-orphan;\n" +
		"\tfont-size:10.0pt;\n" +
		"\tfont-family:\"Calibri\",\"sans-serif\";\n" +
		"\tmso-ascii-font-family:Calibri;\n" +
		"\tmso-ascii-theme-font:minor-latin;\n" +
		"\tmso-hansi-font-family:Calibri;\n" +
		"\tmso-hansi-theme-font:minor-latin;}\n" +
		"</style>\n" +
		"<![endif]--><!--[if gte mso 9]><xml>\n" +
		" <o:shapedefaults v:ext=\"edit\" spidmax=\"1026\"/>\n" +
		"</xml><![endif]--><!--[if gte mso 9]><xml>\n" +
		" <o:shapelayout v:ext=\"edit\">\n" +
		"  <o:idmap v:ext=\"edit\" data=\"1\"/>\n" +
		" </o:shapelayout></xml><![endif]-->\n" +
		"</head>\n" +
		"\n" +
		"<body lang=EN-US link=blue vlink=purple style='tab-interval:.5in'>\n" +
		"\n" +
		"<div class=WordSection1>\n" +
		"\n" +
		"<p class=MsoNormal><a name=\"_DV_M0\"></a> End User License Agreement (\"EULA\") </p>\n" +
		"\n" +
		"<p class=MsoNormal><a name=\"_DV_M1\"></a><b>IMPORTANT - PLEASE READ THE TERMS OF THIS SOFTWARE LICENSE AGREEMENT (&quot;AGREEMENT&quot;) CAREFULLY. BY INSTALLING OR USING THE WEFI SOFTWARE, (1) YOU ACKNOWLEDGE THAT YOU AGREE TO BE BOUND BY THIS AGREEMENT, AND (2) YOU REPRESENT THAT YOU HAVE THE AUTHORITY TO ENTER INTO THIS AGREEMENT. IF YOU DO NOT AGREE TO ALL TERMS AND CONDITIONS OF THIS AGREEMENT YOU SHOULD DISCONTINUE THE DOWNLOAD AND USE OF THE WEFI SOFTWARE.<o:p></o:p></b></p>\n" +
		"\n" +
		"<p class=MsoNormal><a name=\"_DV_M2\"></a>This Agreement is a legal agreement between you, the end user (&quot;End User&quot; or &quot;you&quot;) and <span\n" +
		"class=SpellE>WeFi</span>, Inc., located at <span class=SpellE>WeFi</span> 100 Sample Street, Suite 1 Exampletown, ST 00000 (&quot;<span class=SpellE>WeFi</span>&quot;,\n" +
		"&quot;us&quot;, &quot;we&quot; or &quot;our&quot;), for <span class=SpellE>WeFi</span> Software, which includes computer software, including Beta <span class=SpellE>WeFi</span> Software (as defined below) and &quot;online&quot; or electronic documentation\n" +
		"(collectively, the &quot;<span class=SpellE>WeFi</span> Software&quot;). By downloading or using the <span class=SpellE>WeFi</span> Software you agree to be bound by the terms of this Agreement. If you do not agree to the terms and conditions of this Agreement, do not download or use the <span class=SpellE>WeFi</span> Software.</p>\n" +
		"\n" +
		"<p class=MsoNormal><a name=\"_DV_M3\"></a>WITH RESPECT TO BETA OR OTHER PRE-PRODUCTION VERSIONS OF THE WEFI SOFTWARE (THE &quot;BETA WEFI SOFTWARE&quot;), YOU UNDERSTAND THAT THE BETA WEFI SOFTWARE MIGHT HAVE BUGS AND/OR LIMITED FUNCTIONALITY AND THAT ONE OF THE PURPOSES OF THE PRE-RELEASE BETA TEST IS TO RECEIVE FEEDBACK FROM END USERS REGARDING THE BETA WEFI SOFTWARE AND LIMITATIONS AND PROBLEMS THEY MAY ENCOUNTER TO HELP US TO FURTHER DEVELOP THE BETA WEFI SOFTWARE AND YOU ARE WILLING TO PARTICIPATE IN THE PRE-RELEASE BETA TEST OF THE WEFI SOFTWARE.</p>\n" +
		"\n" +
		"<p class=MsoNormal><a name=\"_DV_M2\"></a>License - Subject to the terms of this Agreement...</p>\n" +
		"\n" +
		"<p class=MsoNormal><a name=\"_DV_M2\"></a>follow this link for full license agreement: </a><a href=\"http://www.license.example/eula/\">http://www.license.example/eula/</a></p>\n" +
		"\n" +
		"</div>\n" +
		"\n" +
		"</body>\n" +
		"\n" +
		"</html>\n";
}
