/*
 * Builds the URL of a user's portrait image from a stored image name and a gender code. Spring
 * calls the two @Value setters to copy file.server.type and file.server.url into static fields,
 * which default to empty when unset, so the static generatePortraitUrl can be called from
 * anywhere. Only a "minio" server type with a name starting "portrait" gets a full server URL.
 * main sets the fields by hand and prints three sample results.
 */
package com.mirario.goa.common.utils;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Spring must create an instance for the setters to run; until then the static fields stay unset.
 */
@Component
public class PortraitUtils {

	private static final String FILE_SERVER_TYPE_MINIO = "minio";
	private static final String FILE_TYPE_PORTRAIT =  "portrait";
	private static String fileServerType;
	private static String fileServerUrl;

	@Value("${file.server.type:}")
	public void setFileServerType(String fileServerType) {
		PortraitUtils.fileServerType = fileServerType;
	}

	@Value("${file.server.url:}")
	public void setFileServerUrl(String fileServerUrl) {
		PortraitUtils.fileServerUrl = fileServerUrl;
	}

	/**
	 * 根据头像路径和性别, 构建完整的头像路径
	 *
	 * @param imageUrl
	 * @param gender
	 * @return
	 */
	public static String generatePortraitUrl(String imageUrl, String gender) {
		// 头像的定义
        if ("-1".equals(gender) && (imageUrl == null || imageUrl.isEmpty())) {
            imageUrl = "portrait__profile.png";
        }
        // A missing name falls back to a default: gender "-1" gives portrait__profile.png, and any
        // other gender g gives portrait__g.png, e.g. "1" gives portrait__1.png.
        if (imageUrl == null || imageUrl.isEmpty()) {
            imageUrl = "portrait__" + gender + ".png";
        }

        if (FILE_SERVER_TYPE_MINIO.equals(fileServerType) && imageUrl.startsWith(FILE_TYPE_PORTRAIT)) {
            // Drops "portrait" plus the two-character separator, e.g. portrait__20230712__x.png
            // becomes 20230712__x.png.
            String imagePath = imageUrl.substring(FILE_TYPE_PORTRAIT.length()+2);
            // An eight-character first segment followed by at least one more "__" becomes a
            // folder, so 20230712__x.png becomes 20230712/x.png, while 1.png stays as is.
            if(imagePath.split("__").length > 2 && imagePath.length() > 10 && "__".equals(imagePath.substring(8, 10))) {
                imagePath = imagePath.replaceFirst("__", "/");
            }
            return fileServerUrl + "/" + FILE_TYPE_PORTRAIT + "/" + imagePath;
        }
        return imageUrl;
	}

	public static void main(String[] args) {
       	fileServerType = "minio";
       	fileServerUrl = "https://minio.example";
		String imageUrl = "portrait__1.png";
		String gender = "1";
		String portraitUrl = generatePortraitUrl(imageUrl, gender);
		System.out.println(portraitUrl);
		String imageUrl_2 = "portrait__20230712__adb08ad9-d23b-4991-86a0-508ae73328e1.png";
		String gender_2 = "1";
		String portraitUrl_2 = generatePortraitUrl(imageUrl_2, gender_2);
		System.out.println(portraitUrl_2);
		String imageUrl_3 = "portrait__adb08ad9-d23b-4991-86a0-508ae73328e1__2_6__.png";
		String gender_3 = "1";
		String portraitUrl_3 = generatePortraitUrl(imageUrl_3, gender_3);
		System.out.println(portraitUrl_3);

	}
}
